/*
 * Sends the profile screen's Volley requests through the view's app controller queue and reports
 * each answer back through ProfileMvpView callbacks. The employee is fetched by id with a
 * GsonRequest, and a profile edit is sent as a PUT of the whole employee JSON. Post, comment and
 * reaction counts are read from the directory endpoint. A picture upload is handed to an async
 * task along with the view. attachView must run before any Volley request, since each one reaches
 * the queue through the view; responses arriving after detachView are dropped by the null checks.
 */
package com.melvelia.advyteam.acc2assoc.profile.header;

import android.graphics.Bitmap;
import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadProfileImage;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter implements Presenter<ProfileMvpView> {
    /**
     * Set by attachView and cleared by detachView; the response callbacks check it, so answers
     * that arrive after the screen is gone do nothing.
     */
    private ProfileMvpView view;


    @Override
    public void attachView(ProfileMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * On failure the view gets status false and a null employee; a detached view gets nothing.
     */
    public void getSmartEmployeeProfile(String idEmployee) {
        // The anonymous subclass keeps the generic type at runtime so the GsonRequest can build an
        // Employee from the response body.
        Type token = new TypeToken<Employee>() {
        }.getType();

        // This call uses the headers from getMapHeadersForSmart, while the PUT and the counts
        // request use getMapHeaders.
        GsonRequest<Employee> request = new GsonRequest<>(Api.SMART_EMPLOYEE_PROFILE + "/" + idEmployee,
                token, Utils.getMapHeadersForSmart(),

                response -> {
                    if (view != null) view.showEmployee(true, response);
                },

                error -> {
                    if (view != null) view.showEmployee(false, null);
                });

        view.getAppController().addToRequestQueue(request);
    }

    public void uploadImageToDataBase(String imagePath, Bitmap bitmapImage) {
        // The task receives the current view reference together with the image path and the
        // decoded bitmap.
        new AsynckTaskUploadProfileImage(imagePath, view, bitmapImage).execute();
    }

    public void saveEmployee(JSONObject jsonObject) {
        // The employee JSON is the PUT body; a response maps to onProfileUpdated(true) and any
        // Volley error to onProfileUpdated(false).
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Api.MEMBER_PROFILE, jsonObject,

                response -> {
                    if (view != null) view.onProfileUpdated(true);
                }, error -> {
                    if (view != null) view.onProfileUpdated(false);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }

    public void getNumbers() {
        // A failed request is only logged, so the view gets no setNumbers call and the counters
        // keep what the layout shows.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Api.GET_EMPLOYEE_FOR_DIRECTORY, null,

                response -> {
                    if (response != null && view != null) {
                        try {
                            parseNumbers(response);
                        } catch (JSONException e) {
                            Log.e(view.getAppController().getString(R.string.json_error), e.getMessage(), e);
                        }
                    }
                },

                error -> Log.e("Volley Error", error.getMessage(), error)) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }

    /**
     * The data object is keyed by registration number, so the employee must already be stored in
     * EmployeeData, which showEmployee does just before calling getNumbers. Missing counters read
     * as 0 through optInt: an entry with postsNb 4 and likesNb 9 gives setNumbers(4, 0, 9).
     */
    private void parseNumbers(JSONObject response) throws JSONException {
        if (response.getJSONObject("data") != null) {
            JSONObject jsonData = response.getJSONObject("data");
            JSONObject jsonEmployeeData = jsonData.getJSONObject(EmployeeData.getInstance().
                    getEmployee().getRegistrationNumber());

            if (jsonEmployeeData != null) {
                int pulicationNumber = jsonEmployeeData.optInt("postsNb");
                int commentsNumber = jsonEmployeeData.optInt("commentsNb");
                int reactionsNumber = jsonEmployeeData.optInt("likesNb");
                view.setNumbers(pulicationNumber, commentsNumber, reactionsNumber);
            }
        }
    }

}
