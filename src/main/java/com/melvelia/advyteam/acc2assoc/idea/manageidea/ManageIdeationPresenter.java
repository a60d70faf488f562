/*
 * Backs the idea edit screen with three operations: loading categories through a Gson-parsed
 * Volley request, starting an image upload task that receives the view, and sending an idea as
 * JSON to the ideation endpoint with an HTTP method the caller chooses. Each operation reads view
 * to reach the request queue or the context, so attachView must come first. The callbacks check
 * view again because detachView may have cleared it by the time they run.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadImageIdeation;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ManageIdeationPresenter implements Presenter<ManageIdeationMvpView> {

    private ManageIdeationMvpView view;

    @Override
    public void attachView(ManageIdeationMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void getCategories() {
        Type type = new TypeToken<List<Category>>() {
        }.getType();
        GsonRequest<List<Category>> gsRequest = new GsonRequest<>(Api.GET_IDEATION_CATEGORY, type, Utils.getMapHeadersForSmart(),
                response -> { if (view != null) view.showCategories(true, response); },
                error -> {
                    if (view == null) return;
                    view.showCategories(false, null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        view.getAppController().addToRequestQueue(gsRequest);
    }

    public void uploadImageToDataBase(String imagePath, String action) {
        // The task receives the view itself along with its context and the action string, so it
        // must be started while a view is attached.
        new AsynckTaskUploadImageIdeation(imagePath, view.getContext(), view, action).execute();
    }

    /**
     * requestMethod is a Volley Request.Method value; position is not sent but is passed back
     * unchanged in refreshIdeasList, so the result can be tied to the caller's item.
     */
    public void manageIdea(JSONObject object, int requestMethod, int position) {

        JsonObjectRequest request = new JsonObjectRequest(requestMethod, Api.IDEATION_API, object,
                response -> {
                    Type type = new TypeToken<Idea>() {
                    }.getType();
                    // Parsing runs even when the view has been detached; only the callback is
                    // skipped.
                    Idea idea = new Gson().fromJson(response.toString(), type);
                    if (view != null) view.refreshIdeasList(true, idea, position);
                },
                error -> {
                    if (view == null) return;
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    view.refreshIdeasList(false, null, position);
                }) {
            // Supplies headers from getMapHeaders, unlike the GsonRequest calls, which pass
            // getMapHeadersForSmart.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }
}
