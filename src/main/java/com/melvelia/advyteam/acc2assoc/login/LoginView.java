/*
 * Login screen that either shows the login form or, when a login, password and remember-me flag
 * are all stored, logs in automatically behind a spinner. Each path runs a callback chain through
 * LoginPresenter. saveAccessToken stores the token and user id and requests the user information
 * and the notification model. saveUserInformations keeps the user JSON and requests the roles.
 * setUserRole saves role flags and the User, then returns RESULT_OK to a share caller or opens
 * MainView, finishing either way. On failure, a dialog is shown and the form is built if it does
 * not exist yet. The login, userInfo and isViewSet fields carry state between these callbacks.
 */
package com.melvelia.advyteam.acc2assoc.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.register.RegisterActivity;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Acc2Assoc Project.
 * Class Login view.
 *
 */
public class LoginView  extends AppCompatActivity implements LoginMvpView{


    private EditText actvLogin;
    private CheckBox checkRememberme;
    private EditText etPassword;
    private Button btnConnect;
    private TextView tvMdpOublie;
    private TextView tvDevenirMembre;
    private FloatingActionButton fabLogin;

    private LoginPresenter loginPresenter;
    private ApplicationData applicationData = ApplicationData.getInstance();
    private DataManager dataManager = AppController.getInstance().getDataManager();

    /**
     * Login name captured just before each login call. saveUserInformations later uses it to
     * request the roles.
     */
    private String login;
    /**
     * Holds the user JSON between saveUserInformations and setUserRole, where it is converted into
     * a User.
     */
    private JSONObject userInfo;
    private MelveliaProgress progress;
    /**
     * Starts false on the auto-login path. It lets the failure branch of saveAccessToken build the
     * form at most once.
     */
    private boolean isViewSet = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPrefix();

        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);



        String tepLogin = dataManager.getUserLogin();
        String tempPwd = dataManager.getUserPwd();
        boolean tempRememberme = dataManager.getUserRememberMe();

        // Created on both paths, because the auto-login branch and every outcome callback show or
        // dismiss it.
        this.progress = MelveliaProgress.create(this)
                .setSize(75, 75)
                .setCancellable(false)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        // Auto-login needs all three stored values. For example, a saved login and password with
        // remember-me unchecked still show the form and clear the stored user id.
        if(tepLogin.isEmpty() || tempPwd.isEmpty() || !tempRememberme) {

            dataManager.saveUserId(null);

            setContentView(R.layout.login_activity);
            setUpViewElements();
            // The listener setup calls here depend on setUpViewElements having bound the views.
            login();
            setFabListener();
            forgottonPassword();
            isViewSet = true;

            tvDevenirMembre.setOnClickListener(view -> startActivity(new Intent(this, RegisterActivity.class)));
        }else {
            progress.show();
            loginDirectly();
        }

    }

    /**
     * Bind all view elements to activity.
     */
    @SuppressLint("NewApi")
    private void setUpViewElements() {
        actvLogin = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        tvMdpOublie = (TextView) findViewById(R.id.tv_mdp_oublie);
        tvDevenirMembre = (TextView) findViewById(R.id.tv_devenir_membre);
        checkRememberme = (CheckBox) findViewById(R.id.cb_checkRememberme);
            fabLogin = (FloatingActionButton) findViewById(R.id.fab_login);

        btnConnect.setEnabled(true);

    }

    /**
     * Listener call method to pass user login informations to server.
     */
    private void login () {
        btnConnect.setOnClickListener(v -> {
            if(Utils.isOnline(this)) {
                // Disabled to block repeat submissions. Only the failure branch of saveAccessToken
                // re-enables it, since success finishes the activity.
                btnConnect.setEnabled(false);
                login = actvLogin.getText().toString();
                progress.show();
                // Passes the raw text; the presenter does the URL encoding.
                loginPresenter.login(actvLogin.getText().toString(), etPassword.getText().toString(), checkRememberme.isChecked());
            } else {
                Toast.makeText(this, R.string.verifier_connexion, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set applicationData prefix service.
     */
    private void setPrefix() {
        applicationData.setPrefixService();
    }
    /**
     * Login service call with user login informations.
     */
    private void loginDirectly(){
            // With no network during auto-login, no form exists yet, so the activity closes after
            // the toast instead of waiting.
            if(Utils.isOnline(this)) {
                login = dataManager.getUserLogin();
                loginPresenter.login(dataManager.getUserLogin(), dataManager.getUserPwd(), dataManager.getUserRememberMe());
            } else {
                progress.dismiss();
                Toast.makeText(this, R.string.verifier_connexion, Toast.LENGTH_SHORT).show();
                finish();
            }
    }
    /**
     * Set FAB listener click and start RegisterActivity.
     */
    @SuppressLint("NewApi")
    private void setFabListener() {
        fabLogin.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
    }

    /**
     * Forgotton Password click listener.
     * Start ForgottenPaswordView.
     */
    private void forgottonPassword() {
        tvMdpOublie.setOnClickListener(v -> startActivity(new Intent(this, ForgottenPasswordView.class)));
    }

    /**
     * Call onRestart parent method.
     */
    @Override
    protected void onRestart () {
        super.onRestart();
    }

    /**
     * Call onResume parent method.
     */
    @Override
    protected void onResume () {
        super.onResume();
    }

    /**
     * Get the applicationController instance
     * @return applicationController.
     */
    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    /**
     * Show alert popup informations.
     * @param data json data.
     * @throws JSONException json exception.
     */
    private void showAlertPopup(JSONObject data) throws JSONException {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // The presenter stores a numeric status, which getString returns as text. For example, 400
        // becomes "400" and selects the authentication-error texts, while any other code,
        // including an empty one, selects the maintenance texts.
        String errorCode = data.getString("code");
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        if("400".equals(errorCode)) {
            builder.setTitle(R.string.erreur_authentification);
            builder.setMessage(R.string.verifier_parametre_connection);
        }else {
            builder.setTitle(R.string.maintenance);
            builder.setMessage(R.string.application_maintenance);
        }
        builder.show();
    }

    /**
     * Save and authenticate user based on the informations
     * access token and user id provides from the server.
     * @param success authentification succeded.
     * @param data json data.
     * @throws JSONException json exception.
     */
    @Override
    public void saveAccessToken(Boolean success, JSONObject data) throws JSONException {
        if(success) {
            try {
                // Both access_token and userID are required. If either is missing, the exception
                // is logged here and no follow-up request is made.
                String token = data.getString("access_token");

                dataManager.saveToken(token);

                String userId = data.getString("userID");

              String customerNumber = data.optString("registrationNumber");

                // Both requests are sent without waiting on each other. The role request starts
                // only after the user-information response arrives.
                loginPresenter.getUserInformations(userId);

                loginPresenter.getNotificationsModel();

                dataManager.saveUserId(userId);

            } catch (JSONException e) {
               Log.e("Json Exception", e.getMessage());
            }
        } else {
            // On the auto-login path the form was never built, so it is built here to let the user
            // retry by hand.
            progress.dismiss();
            showAlertPopup(data);
            if(!isViewSet) {
                dataManager.saveUserId(null);

                setContentView(R.layout.login_activity);
                setUpViewElements();
                login();
                setFabListener();
                forgottonPassword();
                isViewSet = true;

                tvDevenirMembre.setOnClickListener(view -> startActivity(new Intent(this, RegisterActivity.class)));
            }

            if(btnConnect != null) btnConnect.setEnabled(true);
        }
    }

    /**
     * Set user informations get from the server.
     * @param userInfo information of connected user.
     */
    @Override
    public void saveUserInformations(JSONObject userInfo) {
        this.userInfo = userInfo;
        // Passes the stored login name, not the userID used for the user-information request.
        loginPresenter.getUserRole(login);
    }

    /**
     * Set user role authorities.
     * @param data user information.
     */
    @Override
    public void setUserRole(JSONObject data) {

        try {
            JSONArray jsonArray = data.getJSONArray("authorities");
            String role = "ROLE_ADMIN";

            // Tests whether the serialized array contains the role name as a substring. For
            // example, ["ROLE_MANAGER"] sets manager to true and both admin flags to false.
            if(jsonArray.toString().contains(role)) {
                dataManager.saveRole(true);
            }else {
                dataManager.saveRole(false);
            }

            role = "ROLE_MANAGER";
            if(jsonArray.toString().contains(role)) {
                dataManager.saveRoleManager(true);
            }else {
                dataManager.saveRoleManager(false);
            }

            role="ROLE_TIMELINE_ADMIN";
            if(jsonArray.toString().contains(role)){
                dataManager.saveRoleTimelineAdmin(true);
            }else{
                dataManager.saveRoleTimelineAdmin(false);
            }

            Type type = new TypeToken<User>(){}.getType();
            Gson gson = new Gson();
            // userInfo was set in saveUserInformations, the only path that leads to this callback.
            User user = gson.fromJson(userInfo.toString(), type);

            dataManager.saveCurrentUser(user);

            boolean hasRoleManager = jsonArray.toString().contains("ROLE_MANAGER");

            progress.dismiss();

            // A caller that started this screen for a share gets RESULT_OK back, and MainView is
            // not opened.
            if (getIntent().getBooleanExtra("fromShare", false)) {
                // opened by a share: the share goes on with this log-in
                setResult(RESULT_OK);
                finish();
                return;
            }
            Intent intent = new Intent(this, MainView.class);
            // Copies from_widget only when the intent carries any extras; the copied value may be
            // null.
            if (this.getIntent().getExtras() != null) {

                intent.putExtra("from_widget", getIntent().getStringExtra("from_widget"));
            }
            startActivity(intent);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveNotificationModel(HashMap<String, String> notificationModelHasmap) {
        Gson gson = new Gson();
        String jsonMapCopy = gson.toJson(notificationModelHasmap);
        dataManager.saveNotificationsModel(jsonMapCopy);

    }
}
