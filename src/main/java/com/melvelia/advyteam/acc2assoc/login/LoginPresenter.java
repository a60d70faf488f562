/*
 * Drives the network side of logging in through a Volley request queue, reporting each result to
 * the attached LoginMvpView. login URL-encodes the credentials and posts them as a form body with
 * a Basic authorization header. On success it hands the token JSON to the view, starts
 * LoginJSONAsyncTask, stores the raw credentials, fires the EventData credential-saved callback
 * and registers the push token. On failure it passes the view a JSON object holding the HTTP
 * status. The view then calls getUserInformations, getNotificationsModel and getUserRole, which
 * send GETs with Utils headers and deliver each response to the matching view callback. Every
 * request and callback dereferences view, so attachView must come first.
 */
package com.melvelia.advyteam.acc2assoc.login;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.LoginJSONAsyncTask;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Acc2Assoc Project.
 * Class Business Logic for Login.
 *
 */
public class LoginPresenter implements Presenter<LoginMvpView> {

    /**
     * Set by attachView and cleared by detachView. Each request method and response handler uses
     * it without a null check, so calls and responses are expected only while a view is attached.
     */
    private LoginMvpView view;


    /**
     * To attach view to business logic
     */
    @Override
    public void attachView(LoginMvpView mvpView) {
        view = mvpView;
    }

    /**
     * To detach view from business logic
     */
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Create the login form body with user email and user password and client name.
     * @param mail user mail.
     * @param password user password.
     * @return String.
     */
    @NonNull
    private String createLoginBody(String mail, String password) {

        String client = ApplicationData.getInstance().getClientId();


        return "grant_type=password&username=" + mail + "&password=" + password +
                "&clientName=" + client;
    }

    /**
     * Login request send to the server.
     * @param login user login.
     * @param password user password.
     * @param rememberme rememberme.
     */
    public void login(String login, String password, boolean rememberme) {
        String encodedLogin;
        String encodedPassword;
        // UTF-8 is a charset every Java platform must support, so the fallback to the raw values
        // in the catch is not reached in practice.
        try {
            encodedLogin = URLEncoder.encode(login, "UTF-8");
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedLogin = login;
            encodedPassword = password;
        }

        final String loginBody = createLoginBody(encodedLogin, encodedPassword);
        final String loginData = encodedLogin;
        final String passwordData = encodedPassword;

        // The empty JSONObject body is never sent, because getBody below replaces it with the form
        // string.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Api.LOGIN, new JSONObject(), response -> {
            if(response != null) {
                try {
                    // The view receives the token before the background task starts, the
                    // credentials are stored and registerDevice runs. If the view throws
                    // JSONException, those later steps are skipped and the error is only logged.
                    view.saveAccessToken(true, response);
                    new LoginJSONAsyncTask(loginData, passwordData).execute();

                    // Stores the raw, unencoded values. LoginView.loginDirectly later replays them
                    // through login, which encodes them again; storing the encoded form would
                    // double-encode them.
                    AppController.getInstance().getDataManager().saveUserLogin(login);
                    AppController.getInstance().getDataManager().saveUserPwd(password);
                    AppController.getInstance().getDataManager().saveUserRememberMe(rememberme);
                    EventData.getInstance().getOnCredentialSaved().onCredentialSaved();

                    registerDevice();

                } catch (JSONException e) {
                    Log.e("Json exception", e.getMessage());
                }
            }
        }, error -> {
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
            try {
                JSONObject jsonObject = new JSONObject();
                // Sends the HTTP status when the server answered, otherwise an empty code. For
                // example, a 400 makes LoginView show the authentication-error dialog, while a
                // timeout with no response shows the maintenance dialog.
                if (error != null && error.networkResponse != null) {
                    jsonObject.put("code", error.networkResponse.statusCode);
                } else{
                    jsonObject.put("code", "");
                }
                view.saveAccessToken(false, jsonObject);
            } catch (JSONException e) {
                Log.e(view.getAppController().getString(R.string.json_error), e.getMessage(), e);
            }
        }) {
            // Only logs every response header at debug level, then delegates parsing unchanged to
            // JsonObjectRequest.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Set<Map.Entry<String, String>> entries = response.headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    Log.d("VOLLEY_HEADERFIX", entry.getKey() + " - " + entry.getValue());
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                return loginBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                return getMapHeadersForLogin();
            }
        };
        view.getAppController().addToRequestQueue(jsonRequest);
    }

    /**
     * Login request send to the server to get informations of connected user.
     * @param user user.
     */
    public void getUserInformations(String user) {

        // The id is appended directly to the path without encoding. LoginView passes the userID
        // taken from the token response.
        String service = Api.GET_USER_INFORMATIONS + user;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, service, new JSONObject(), response -> {
            if (response != null) {
                view.saveUserInformations(response);
            }
        }, error -> Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error)) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getMapHeaders();
            }
        };

        view.getAppController().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Headers map builder.
     * Contains an authorization string.
     * @return map.
     */
    @NonNull
    private Map<String, String> getMapHeadersForLogin() {
        Map<String, String> params = new HashMap<>();
        String tmpString = "CLIENT_ID:CLIENT_SECRET";
        // NO_WRAP keeps Base64 from appending a line break, which would otherwise end up inside
        // the header value.
        String authorizationString = "Basic " + Base64.encodeToString(tmpString.getBytes(), Base64.NO_WRAP);
        params.put("Content-Type", "application/x-www-form-urlencoded");
        params.put("Authorization", authorizationString);

        return params;
    }

    /**
     * Get role authorities of connected user.
     * @param user connected user.
     */
    void getUserRole(String user) {

        // The argument is appended to the path as is. LoginView passes the login name here, not
        // the userID used for user information.
        String service = Api.GET_USER_ROLE + user;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, service, new JSONObject(), response -> {
            if(response != null) {
                view.setUserRole(response);
            }
        }, error -> Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };

        view.getAppController().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Get sending specific notifications model.
     */
    public void getNotificationsModel() {

        String service = Api.GET_NOTIFICATION_MODEL;

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, service, null, response -> {
            try {
                // Expects a "specificMessages" object whose values are strings. Gson turns
                // {"welcome":"Hi"} into a map of welcome to Hi. If the key is missing, the
                // JSONException is printed and the view is not called.
                JSONObject jsonData = response.getJSONObject("specificMessages");
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                HashMap <String, String> permanentMapFromJson =  gson.fromJson(jsonData.toString(), type);
                view.saveNotificationModel(permanentMapFromJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            Log.e("error get notifmodel", error.getMessage(), error);
        }) {
            /**
             * Headers map builder.
             * @return map.
             * @throws AuthFailureError throw exception.
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };

        view.getAppController().getRequestQueue().add(request);
    }


    /**
     * Check if the user has a new firetoken and save the new firetoken on the server.
     */
    private void registerDevice() {
        DataManager dataManager = AppController.getInstance().getDataManager();
        // Posts only when a new token is flagged. The flag is cleared only in the success handler,
        // so a failed post is retried on the next successful login.
        if (dataManager.getHasNewFirebaseToken()) {
            String firebaseToken = dataManager.getFirebaseToken();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("platform", "android");
                // The single token string is sent under the "registrationIds" key, alongside the
                // fixed platform value.
                jsonObject.put("registrationIds", firebaseToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Api.REGISTER_FCM_TOKEN,
                    (String response) -> {
                        Log.i("Firebase  ", "registred");
                        dataManager.saveHasNewFirebaseToken(false);
                    }, error -> {
                Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getMapHeaders();
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }
}
