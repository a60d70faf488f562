/*
 * Loads the idea categories, notations and authors for the filter dialog through Gson-parsed
 * Volley requests, each sent with the headers from getMapHeadersForSmart. attachView must come
 * before any of the three loaders, because each reads view to reach the request queue. Results and
 * failures go back through the matching show method; a failure passes null data and logs the
 * error.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideafilter;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FilterIdeasPresenter implements Presenter<FilterIdeasMvpView> {

    private FilterIdeasMvpView view;

    @Override
    public void attachView(FilterIdeasMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        // Callbacks look up view when they run, not when the request is queued, so they skip it
        // once it is detached.
        view = null;
    }

    /**
     * Builds the generic list type with an anonymous TypeToken subclass so that Gson knows the
     * element type despite erasure, then queues the request.
     */
    public void getCrCategory() {
        Type type = new TypeToken<List<CrEntity>>() {
        }.getType();
        GsonRequest<List<CrEntity>> gsRequest = new GsonRequest<>(Api.GET_IDEATION_CATEGORY, type, Utils.getMapHeadersForSmart(),
                response -> { if (view != null) view.showCategories(true, response); },
                error -> {
                    if (view == null) return;
                    view.showCategories(false, null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        // Must be called while a view is attached; unlike the callbacks, this line reads view
        // without a null check.
        view.getAppController().addToRequestQueue(gsRequest);
    }

    /**
     * Same flow as getCrCategory, against the notation endpoint and reporting through
     * showNotations.
     */
    public void getCrNotation() {
        Type type = new TypeToken<List<CrEntity>>() {
        }.getType();
        GsonRequest<List<CrEntity>> gsRequest = new GsonRequest<>(Api.GET_IDATION_NOTATION, type, Utils.getMapHeadersForSmart(),
                response -> { if (view != null) view.showNotations(true, response); },
                error -> {
                    if (view == null) return;
                    view.showNotations(false, null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        view.getAppController().addToRequestQueue(gsRequest);
    }

    /**
     * Same flow again, but the response is parsed as a list of Employee and reported through
     * showAuthors.
     */
    public void getAuthors() {
        Type type = new TypeToken<List<Employee>>() {
        }.getType();
        GsonRequest<List<Employee>> gsRequest = new GsonRequest<>(Api.GET_IDATION_AUTHORS, type, Utils.getMapHeadersForSmart(),
                response -> { if (view != null) view.showAuthors(true, response); },
                error -> {
                    if (view == null) return;
                    view.showAuthors(false, null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        view.getAppController().addToRequestQueue(gsRequest);
    }
}
