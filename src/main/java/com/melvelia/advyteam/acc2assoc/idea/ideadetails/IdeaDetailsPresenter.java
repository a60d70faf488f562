/*
 * Fetches an idea's overall rating over HTTP with Volley and hands the result to the attached
 * view. attachView must run before updateIdeaTotalRating, because the success callback, the error
 * callback and the request-queue call all go through the view field.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class IdeaDetailsPresenter implements Presenter<IdeaDetailsMvpView> {

    private IdeaDetailsMvpView view;

    @Override
    public void attachView(IdeaDetailsMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void updateIdeaTotalRating(String ideaId) {
        // The URL is the rating endpoint plus "/" and the id, so id "42" requests
        // IDEATION_GET_GLOBAL_RATING/42.
        StringRequest updateRatingRequest = new StringRequest(Request.Method.GET,
                Api.IDEATION_GET_GLOBAL_RATING + "/" + ideaId, response -> {
            // The raw response body is passed unparsed; the view turns it into a float.
            view.updateRatingValue(true, response);
        }, error -> {
            // Failure reports false with null data, so the view leaves its rating bar unchanged.
            view.updateRatingValue(false, null);
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        }) {
            // Each request carries the header map returned by Utils.getMapHeadersForSmart.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }
        };
        // The request is only sent once it is queued; the callbacks run later.
        view.getAppController().addToRequestQueue(updateRatingRequest);
    }
}
