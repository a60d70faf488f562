/*
 * Issues the three network requests behind the PolitiqueRh screen and hands each result to the
 * attached view. Each method builds a Volley request and queues it through the view's
 * AppController. On a response it calls the matching view method with true and the parsed list; on
 * an error it passes false and null. The view must be attached before any call and still be
 * attached when the responses arrive, because queueing and every callback dereference it. Only the
 * list request ends the progress indicator.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.CategoryCounter;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolitiqueRhPresenter implements Presenter<PolitiqueRhMvpView> {

    /**
     * Set by attachView and cleared by detachView; every request method and callback reads it.
     */
    private PolitiqueRhMvpView view;

    @Override
    public void attachView(PolitiqueRhMvpView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Posts the search criteria as the body and asks for five items of the given zero-based page,
     * newest first. The caller uses a response of exactly five items as the sign that another page
     * may exist.
     */
    public void getPolitiqueRh(int page, JSONObject objectToSearch){
        // A TypeToken keeps the generic element type, so Gson builds PolitiqueRh objects rather
        // than maps.
        final Type listType = new TypeToken<List<PolitiqueRh>>(){}.getType();

        // The empty JSONArray passed here is never sent, because getBody below replaces the body
        // with the criteria.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST,
                Api.GET_POLITIQUE_RH + "?size=5&page=" + page + "&sort=createdDate,desc",
                new JSONArray(),
                jsonArray -> {
                    Gson gson = new Gson();
                    List<PolitiqueRh> politiqueRhList = gson.fromJson(jsonArray.toString(), listType);
                    // The list is delivered before the progress is dismissed, on both the success
                    // path and the error path.
                    view.showPolitiqueRh(true, politiqueRhList);
                    view.hideProgress();
                },
                error -> {
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    view.showPolitiqueRh(false, null);
                    view.hideProgress();
                }){
            @Override
            public byte[] getBody() {
                // getBytes with no argument encodes with the platform default charset.
                return objectToSearch.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };

        // The tag groups this request in the queue under the name get_politique.
        view.getAppController().addToRequestQueue(arrayRequest, "get_politique");
    }

    /**
     * Fetches the category code-to-label pairs that the adapter and the filter dialog use to show
     * readable category names.
     */
    public void getPolitiqueRhCategoriesTranslation(){
        Type listType = new TypeToken<List<CrEntity>>(){}.getType();

        GsonRequest gsonRequest = new GsonRequest(Api.GET_POLITIQUE_RH_CATEGORIES,
                listType,
                Utils.getMapHeaders(),
                response -> {
                    //noinspection unchecked
                    List<CrEntity> crEntityList = (List<CrEntity>) response;
                    // GsonRequest returns an untyped object here, so the cast relies on listType
                    // producing a List of CrEntity.
                    view.showCategories(true, crEntityList);
                },
                error -> {
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    view.showCategories(false, null);
                });

        view.getAppController().addToRequestQueue(gsonRequest);
    }

    /**
     * Fetches the per-category counts that feed the filter dialog. The view shows the filter menu
     * item only once both these counts and the translations have arrived.
     */
    public void getCategoriesCounter(){
        Type listType = new TypeToken<List<CategoryCounter>>(){}.getType();
        GsonRequest gsonRequest = new GsonRequest(Api.GET_CATEGORIES_COUNTER,
                listType,
                Utils.getMapHeaders(),
                response -> {
                    //noinspection unchecked
                    List<CategoryCounter> categoryCounters = (List<CategoryCounter>) response;
                    view.setCategoriesCounter(true, categoryCounters);
                },
                error -> {
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    view.setCategoriesCounter(false, null);
                });

        view.getAppController().addToRequestQueue(gsonRequest);
    }
}
