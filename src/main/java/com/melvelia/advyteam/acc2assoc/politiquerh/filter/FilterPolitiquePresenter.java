/*
 * Sends a search object to the HR policy endpoint and hands the parsed list back to an attached
 * view. The view's owner attaches and detaches it. Each callback first checks that a view is still
 * attached, so results that arrive after detachView are dropped. Each new search cancels any
 * pending search before queueing its own.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh.filter;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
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

public class FilterPolitiquePresenter implements Presenter<FilterPolitiqueMvpView> {

    private FilterPolitiqueMvpView view;

    @Override
    public void attachView(FilterPolitiqueMvpView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * The query string asks for page 0 with five items sorted by createdDate descending, and
     * objectToSearch supplies the filter as the POST body.
     */
    public void filterPolitiqueRh(JSONObject objectToSearch) {

        Type type = new TypeToken<List<PolitiqueRh>>() {
        }.getType();

        // The empty JSONArray given here is not what is sent, because getBody below replaces the
        // body with objectToSearch.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, Api.GET_POLITIQUE_RH + "?size=5&page=0&sort=createdDate,desc", new JSONArray(),
                response -> {
                    if (view == null) return;
                    Gson gson = new Gson();
                    List<PolitiqueRh> politiqueRhList = gson.fromJson(response.toString(), type);
                    view.filterPolitiqueRh(true, politiqueRhList);
                },
                error -> {
                    if (view == null) return;
                    Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
                    // On failure the view gets false and a null list, so it must not read the list
                    // in that case.
                    view.filterPolitiqueRh(false, null);
                }
        ) {
            @Override
            public byte[] getBody() {
                return objectToSearch.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        // Both calls use the same tag, so only the latest search can deliver a result; an earlier
        // one still queued is cancelled first.
        AppController.getInstance().getRequestQueue().cancelAll("get_politique");
        AppController.getInstance().addToRequestQueue(arrayRequest, "get_politique");
    }
}
