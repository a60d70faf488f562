/*
 * Receives text shared from another app (Intent.EXTRA_TEXT) and publishes it, with any link found
 * in it, as a post. onCreate checks the stored credentials. Missing ones send the user to
 * LoginView. Empty ones or remember-me turned off open LoginView for result (request 20), and
 * otherwise the share screen is set up directly. ifIsOnline fills the text and URL fields, then
 * logs in again through LoginPresenter. Its saveAccessToken callback stores the token that the
 * post's headers use, and until then the share button ignores clicks. EventData's connectivity
 * callback enables or disables the button with a snackbar.
 */
package com.melvelia.advyteam.acc2assoc.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.login.LoginMvpView;
import com.melvelia.advyteam.acc2assoc.login.LoginPresenter;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as LoginPresenter's view; of its callbacks only saveAccessToken and getAppController do
 * work here.
 */
public class ShareLinkAndTextActivity extends AppCompatActivity implements LoginMvpView {
    private EditText etTextPost,etTextURL;
    private Button btnAddPost;
    private DataManager dataManager = AppController.getInstance().getDataManager();
    /**
     * accessToken starts empty, which keeps the share button inert until a login succeeds.
     */
    private String loginStored, pwdStored,accessToken="";
    private EventData eventData = EventData.getInstance();
    /**
     * Set on the first reported drop and never cleared, so a "connected" snackbar appears only
     * after some earlier loss of connection.
     */
    private boolean connexionDownFromStart=false;
    /** The snackbar last made: the snackbar manager holds a waiting one only weakly. */
    private Snackbar snackbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feed);
        // Window spans the full width but only the content's height, like a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         setSupportActionBar((Toolbar) findViewById(R.id.toolbarShare));
        this.setFinishOnTouchOutside(false);
        loginStored = dataManager.getUserLogin();
        pwdStored = dataManager.getUserPwd();

        // With null credentials the user gets a toast and a plain LoginView start with no result,
        // so this activity is not resumed into the share flow.
        if(loginStored!=null && pwdStored!=null){
            // network connectivity
            NetworkChangeReceiver myReceiver = new NetworkChangeReceiver();
            // From API 24 CONNECTIVITY_ACTION reaches only receivers registered at runtime, so it
            // is registered here only on those versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            eventData.setShowSnackConnectivity(isConnected -> {this.onShowSnack(isConnected);});
            // Request code 20 and the fromShare extra bring the result back to onActivityResult.
            if(loginStored.isEmpty() || pwdStored.isEmpty() || (!dataManager.getUserRememberMe())){
                Intent goToLogin = new Intent(this, LoginView.class);
                goToLogin.putExtra("fromShare",true);
                this.startActivityForResult(goToLogin, 20);
            }else {
                this.traitmentWhenLoginSaved();
            }
        }else {
            Toast.makeText(this,"Vous devez vous connecter à Corvalis",Toast.LENGTH_SHORT).show();
            this.startActivity(new Intent(this, LoginView.class));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //after login
        if(requestCode==20){
            // a login screen left without logging in ends the share
            if(resultCode==RESULT_OK) this.traitmentWhenLoginSaved();
            else this.finish();
        }
    }
    private void traitmentWhenLoginSaved(){
        // Must run first: it looks up btnAddPost and the text fields that the steps below use.
        this.setupViewAddPost();
        boolean internetConnexion = Utils.isOnline(this);
        if(internetConnexion){
            btnAddPost.setEnabled(true);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            this.ifIsOnline();
        }else {
            Toast.makeText(this, R.string.veuillez_verifier_votre_connexion_et_reessayer, Toast.LENGTH_LONG).show();
            btnAddPost.setEnabled(false);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
        }
    }
    private void ifIsOnline() {
        String sharedURL = this.getIntent().getExtras().getString(Intent.EXTRA_TEXT);
         boolean isYouTubeLink = Utils.isAYoutubeLink(sharedURL);
        boolean isALink = Utils.isALink(sharedURL);
        // A shared text that is itself a link goes whole into the URL field; otherwise the first
        // link inside it, if any, is pulled out.
        if (isYouTubeLink || isALink){
            etTextURL.setVisibility(View.VISIBLE);
            etTextURL.setText(sharedURL);
        }
        else{
            this.checkIfTextContainLink(sharedURL);
        }
        LoginPresenter loginPresenter = new LoginPresenter();
                // Attach to presenter
        loginPresenter.attachView(this);
        loginStored = dataManager.getUserLogin();
        pwdStored = dataManager.getUserPwd();
        // The login runs again with the stored credentials; the token arrives asynchronously in
        // saveAccessToken.
        loginPresenter.login(loginStored, pwdStored,dataManager.getUserRememberMe());
        btnAddPost.setOnClickListener(view -> {
            // Clicks before a token is set are ignored with no message.
            if(accessToken!=null && !accessToken.isEmpty()){
                 boolean internetConnexion = Utils.isOnline(this);
                if (internetConnexion){
                    this.addLinkPostControl();
                }
                else {
                    Toast.makeText(this,R.string.veuillez_verifier_votre_connexion_et_reessayer,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void addLinkPostControl(){
        JSONObject postBody  = new JSONObject();
        try {
            if (!etTextPost.getText().toString().isEmpty()) {
                postBody.put("body", etTextPost.getText().toString() + " " + etTextURL.getText().toString());
            } else {
                postBody.put("body", etTextURL.getText().toString());
            }
            this.managePost(postBody,Api.POSTS_API);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Success and failure both finish the activity, so a post is tried once per share.
     */
    public void  managePost(JSONObject postData, String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, postData, response -> {
            Toast.makeText(this,R.string.votre_lien_est_partage,Toast.LENGTH_LONG).show();
            this.finish();
        }, error -> {
            Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
            Toast.makeText(this,"erreur lors de partage",Toast.LENGTH_LONG).show();
            this.finish();
         }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void checkIfTextContainLink(String sharedText){
        String link = this.pullLinks(sharedText);
        // An empty result means no link was found, and the whole text goes to the post field.
        if(link.isEmpty()){
            etTextURL.setVisibility(View.GONE);
            etTextPost.setText(sharedText);
        }
        else {
            etTextURL.setVisibility(View.VISIBLE);
            etTextURL.setText(link);
        }
    }
    private String pullLinks(String text)
    {
        String link = "";
        String regex = "\\(?\\b(http(?:s?)://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        // Returns on the first match, so only the first link in the text is kept.
        while(m.find())
        {
            link = m.group();

            // strip surrounding parentheses
            if(link.startsWith("(") && link.endsWith(")"))
            {
                link = link.substring(1, link.length() - 1);
            }
            return link;
        }
        return link;
    }
    @SuppressLint("SetTextI18n")
    public void setupViewAddPost() {
         etTextPost =  findViewById(R.id.etTextPost1);
        TextView tvUserName=findViewById(R.id.txt_user_Name1);
         TextView tvdate= findViewById(R.id.txt_dateSys1);
         CircularImageView imageView = findViewById(R.id.ic_user1);
          btnAddPost = (Button)findViewById(R.id.btn_share_post);
         etTextURL = findViewById(R.id.etURL1);
         etTextPost.setVisibility(View.VISIBLE);

        User user = dataManager.getCurrentUser();

        tvUserName.setText(user.getEmployee().getFirstName().trim() + " " + user.getEmployee().getLastName().trim());
        // The picture URL is the image endpoint followed by the employee's profile picture value.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE_RH + user.getEmployee().getProfilePicture(), imageView, AppController.getInstance().getOptions());
        // Shows the current date and time in the device's default locale format.
        tvdate.setText(DateFormat.getDateTimeInstance().format(new Date()));

    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void saveUserInformations(JSONObject jsonObject) {

    }

    @Override
    public void setUserRole(JSONObject jsonObject) {

    }
     @Override
    public void saveAccessToken(Boolean isSuccess, JSONObject response) throws JSONException {
        if (isSuccess) {
            try {
                accessToken = response.getString("access_token");
                dataManager.saveToken(accessToken); // the post's headers read the saved token
            } catch (JSONException e) {
                Log.e("Json Exception", e.getMessage());
            }
        }else {
            // A failed login only shows the alert; the token stays empty and the share button
            // stays inert.
            showAlertPopup(response);
        }
    }
    public void showAlertPopup(JSONObject response) throws JSONException {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        String codeResponse = response.getString("code");
        alertbox.setIconAttribute(android.R.attr.alertDialogIcon);
        // Only code "400" counts as an authentication error; any other code shows the maintenance
        // message. A response without "code" throws JSONException to the caller.
        if("400".equals(codeResponse)) {
            alertbox.setTitle(R.string.erreur_authentification);
            alertbox.setMessage(R.string.verifier_parametre_connection);
        }else {
            alertbox.setTitle(R.string.maintenance);
            alertbox.setMessage(R.string.application_maintenance);
        }
        alertbox.show();
    }
    @Override
    public void saveNotificationModel(HashMap<String, String> response) {

    }
    private void onShowSnack(Boolean isConnected) {

        if(isConnected) {
            // the post view is set up after the login screen; until then only the drop is noted
            if(connexionDownFromStart && btnAddPost!=null) {
                btnAddPost.setEnabled(true);
                btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                String message = getString(R.string.connexion_etablie);
                snackbar = Snackbar.make(findViewById(R.id.btn_share_post), message, Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                TextView txtv = view.findViewById(R.id.snackbar_text);
                txtv.setTextColor(Color.WHITE);
                snackbar.show();
                // Runs the whole setup again: views are looked up anew, and when online ifIsOnline
                // logs in once more and replaces the button's click listener.
                this.traitmentWhenLoginSaved();

            }

        }else {
            connexionDownFromStart=true;
            if(btnAddPost==null) return;
            btnAddPost.setEnabled(false);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            String message = getString(R.string.connexion_perdue);
            snackbar = Snackbar.make(
                    findViewById(R.id.btn_share_post), message, Snackbar.LENGTH_INDEFINITE);

            View view = snackbar.getView();
            TextView txtv = view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();
        }

    }
}
