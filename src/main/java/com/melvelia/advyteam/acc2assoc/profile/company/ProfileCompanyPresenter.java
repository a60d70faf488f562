/*
 * Sends the company profile screen's two network calls, a sector name lookup and a profile save,
 * and reports each outcome to the attached view as a success flag. Callbacks skip the view once
 * detachView has cleared it, so late responses are ignored. Both requests are queued through the
 * view's AppController, so the view must be attached when either method is called.
 */
package com.melvelia.advyteam.acc2assoc.profile.company;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ProfileCompanyPresenter implements Presenter<ProfileCompanyMvpView> {

    private ProfileCompanyMvpView view;

    @Override
    public void attachView(ProfileCompanyMvpView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * code is the activity sector key. The URL is the translation endpoint, then the code, then
     * CRSector, and the response is parsed into a DataTranslation.
     */
    public void getSectors(String code){
        Type type = new TypeToken<DataTranslation>() {}.getType();
        GsonRequest<DataTranslation> dataRequest = new GsonRequest<DataTranslation>(
                Api.GET_FIELD_TRANSLATION + "/" + code + "/CRSector",
                type,
                Utils.getMapHeadersForSmart(),
                response -> {
                    if (view != null) view.showSector(true, response);
                },
                error -> {
                    if (view != null) view.showSector(false, null);
                }
        );
        view.getAppController().addToRequestQueue(dataRequest);
    }

    /**
     * PUTs the whole employee JSON to the member profile endpoint. The response body is not read;
     * only success or failure is reported.
     */
    public void saveEmployee(JSONObject employeeJSON) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.PUT, Api.MEMBER_PROFILE, employeeJSON,
                response -> {
                    if (view != null) view.onProfileUpdated(true);
                },
                error -> {
                    if (view != null) view.onProfileUpdated(false);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(objectRequest);
    }
}
