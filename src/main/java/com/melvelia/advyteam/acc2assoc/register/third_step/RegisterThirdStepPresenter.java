/*
 * Runs the network side of the third registration step with Volley and reports results to an
 * attached view. getDiploma and getSpeciality fetch reference lists parsed by Gson.
 * checkIdenticalMembershipRequest posts member data and treats an empty reply as no match.
 * addNewMembershipRequest and getMemberRegistrationNumber post to the same new-membership endpoint
 * and pass the raw reply text to the view. Every request is queued through the view's
 * AppController, so attachView must come first. Callbacks check the view again, because detachView
 * may clear it before a response arrives.
 */
package com.melvelia.advyteam.acc2assoc.register.third_step;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.DiplomaCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.entities.SpecialityCr;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdStepPresenter implements Presenter<RegisterThirdStepMvpView> {

    private RegisterThirdStepMvpView view;
    /**
     * Shared singleton; the identical-membership check stores the matched member here.
     */
    private ApplicationData applicationData;

    public RegisterThirdStepPresenter() {
        applicationData = ApplicationData.getInstance();
    }

    @Override
    public void attachView(RegisterThirdStepMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void getDiploma() {

        // The anonymous TypeToken subclass captures the full generic List type, which a plain
        // class literal cannot express.
        Type type = new TypeToken<List<DiplomaCr>>() {
        }.getType();

        // Both callbacks run when the response arrives; a view detached by then is skipped.
        GsonRequest diplomaRequest = new GsonRequest<>(Api.GET_DIPLOMA_CR,
                type,
                Utils.getMapHeadersForRegistration(),
                response -> {
                    if (view != null) view.showDiploma((List<DiplomaCr>) response);
                },
                error -> Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error));
        // Dereferences view directly, so calling this before attachView throws a
        // NullPointerException.
        view.getAppController().addToRequestQueue(diplomaRequest);
    }

    public void getSpeciality() {

        Type type = new TypeToken<List<SpecialityCr>>() {
        }.getType();

        // Failures are only logged, so the view gets no callback and no hideProgress if this list
        // cannot be loaded.
        GsonRequest specialityRequest = new GsonRequest<>(Api.GET_SPECIALITY_CR,
                type,
                Utils.getMapHeadersForRegistration(),
                response -> {
                    if (view != null) view.showSpeciality((List<SpecialityCr>) response);
                },
                error -> Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error));
        view.getAppController().addToRequestQueue(specialityRequest);
    }

    public void checkIdenticalMembershipRequest(final JSONObject joMemberData) {

        final Type type = new TypeToken<Member>() {
        }.getType();

        // The null body argument is replaced by the getBody override below, which sends
        // joMemberData.
        JsonObjectRequest checkIdenticalMembRequest = new JsonObjectRequest(
                Request.Method.POST, Api.CHECK_IDENTICAL_MEMBERSHIP_REQUEST, null,
                response -> {
                    // A null response comes from parseNetworkResponse when the server returned an
                    // empty body.
                    if (response != null) {
                        Member member = new Gson().fromJson(response.toString(), type);
                        // Stored before the view check, so the match is kept even if the view has
                        // detached.
                        applicationData.setMemberAlreadyExist(member);
                        if (view != null) view.setExistIdenticalMembership(true, true, member);
                    } else if (view != null)
                        view.setExistIdenticalMembership(true, false, null);
                    // hideProgress runs after the membership result in both the success and error
                    // paths.
                    if (view != null) view.hideProgress();
                },
                error -> {
                    if (view != null) view.setExistIdenticalMembership(false, false, null);
                    Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
                    if (view != null) view.hideProgress();
                }) {

            @Override
            public byte[] getBody() {
                // getBytes without a charset uses the platform default encoding.
                return joMemberData.toString().getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // For example, a reply of "{...}" becomes a JSONObject and "" becomes null,
                    // which the success listener reads as no identical member. Malformed JSON
                    // becomes a ParseError and reaches the error listener.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // An empty body means no identical membership was found
                    JSONObject jsonObject = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same header map that the Gson list requests send.
                return Utils.getMapHeadersForRegistration();
            }
        };

        view.getAppController().addToRequestQueue(checkIdenticalMembRequest);
    }

    public void addNewMembershipRequest(final JSONObject joNewMember) {

        try {
            // These puts change the caller's JSONObject before it is sent. A JSONException is only
            // printed, and the request is still queued.
            joNewMember.put("requestType", "membershipRequest");
            joNewMember.put("status", "DRFT");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // The reply body goes to view.addNewMembershipRequest as a string, which the view
        // interface names registrationNumber.
        StringRequest postNewMembershipRequestRequest = new StringRequest(
                Request.Method.POST, Api.NEW_MEMBERSHIP_REQUEST, response -> {
            // A detached view means the reply is dropped and progress is left alone.
            if (view == null) return;
            view.hideProgress();
            view.addNewMembershipRequest(response);
        },
                error -> {
                    // Logged under a different string resource from the other requests, and the
                    // view gets no failure callback beyond hideProgress.
                    Log.e(AppController.getInstance().getString(R.string.erreur_reessayer), error.getMessage(), error);
                    if (view != null) view.hideProgress();
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                return joNewMember.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Utils.getMapHeadersForRegistration();
            }
        };

        view.getAppController().addToRequestQueue(postNewMembershipRequestRequest);
    }

    /**
     * Posts to the same endpoint with the same callbacks as addNewMembershipRequest, but sends the
     * object as given, without adding the requestType and status fields.
     */
    public void getMemberRegistrationNumber(final JSONObject joBuilt) {


        StringRequest postMemberRequest = new StringRequest(
                Request.Method.POST, Api.NEW_MEMBERSHIP_REQUEST, response -> {
            if (view == null) return;
            view.hideProgress();
            view.addNewMembershipRequest(response);
        },
                error -> {
                    Log.e(AppController.getInstance().getString(R.string.erreur_reessayer), error.getMessage(), error);
                    if (view != null) view.hideProgress();
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the caller's object unchanged, encoded with the platform default charset.
                return joBuilt.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Utils.getMapHeadersForRegistration();
            }
        };

        view.getAppController().addToRequestQueue(postMemberRequest);
    }
}
