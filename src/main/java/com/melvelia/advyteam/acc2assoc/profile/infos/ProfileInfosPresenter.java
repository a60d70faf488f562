/*
 * Sends an edited employee JSON body to the member-profile endpoint with an HTTP PUT through the
 * view's request queue. The presenter holds the view between attachView and detachView, and
 * reports the outcome back through onProfileUpdated together with the caller's tag.
 */
package com.melvelia.advyteam.acc2assoc.profile.infos;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class ProfileInfosPresenter implements Presenter<ProfileInfosMvpView> {

    private ProfileInfosMvpView view;


    @Override
    public void attachView(ProfileInfosMvpView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * The view must be attached when this is called, because the request is queued through it. On
     * success the caller's tag comes back unchanged; on failure the tag is null.
     */
    public void saveEmployee(JSONObject body, final String infosTag) {
        JsonObjectRequest profileRequest = new JsonObjectRequest(Request.Method.PUT, Api.MEMBER_PROFILE,
                body, response -> {
            // The view is checked here because detachView may run before the response arrives.
            if (view != null) view.onProfileUpdated(true, infosTag);
        }, error -> {
            if (view != null) view.onProfileUpdated(false, null);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(profileRequest);
    }
}
