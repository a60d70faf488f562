/*
 * Sends a post through the app's Volley queue and reports the outcome to the attached view. Action
 * "add" uses POST and any other action uses PUT. The same flag picks which view callback is told
 * of success or failure. attachView must run before managePost, because the request and both of
 * its callbacks use the view.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Saves a post: "add" POSTs it, "update" PUTs it (the id is in the body), to the endpoint of its
 * type; the screen is told the outcome, and closed when the post was saved.
 */
public class ManageFeedPresenter implements Presenter<ManageFeedMvpView> {

    private ManageFeedMvpView view;

    @Override
    public void attachView(ManageFeedMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void managePost(String action, JSONObject body, String url) {
        // Any action other than exactly "add", including null, is treated as an update.
        boolean add = "add".equals(action);
        JsonObjectRequest request = new JsonObjectRequest(add ? Request.Method.POST : Request.Method.PUT, url, body,
                response -> {
                    if (add) {
                        view.addPostSuccess(true, response);
                    } else {
                        view.updatePostSuccess(true, response);
                    }
                    // Only a successful save closes the screen. On error the view is told of the
                    // failure and stays open.
                    view.finishView();
                }, error -> {
            // String.valueOf guards the log text, because the error's message may be null.
            Log.e("ManageFeedPresenter", String.valueOf(error.getMessage()), error);
            if (add) {
                view.addPostSuccess(false, null);
            } else {
                view.updatePostSuccess(false, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the saved token and the JSON content type.
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }
}
