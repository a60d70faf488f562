/*
 * Takes a file shared from another app, gets the user logged in, shows a preview and posts it as a
 * picture entry. Control runs from onCreate through the storage-permission check to
 * actionWhenPermissionGranted. That method either opens the login screen, whose result comes back
 * under code 20, or goes straight to traitmentWhenLoginSaved, which sets up the views and, when
 * online, starts a LoginPresenter login. saveAccessToken, the LoginMvpView callback that receives
 * the login response, previews the first shared item and starts an upload task. A click then
 * builds the post in addImagePostControl and sends it through managePost; onShowSnack re-runs the
 * flow after a network drop.
 */
package com.melvelia.advyteam.acc2assoc.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadFileFromShare;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadShareFileFromBrowser;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.login.LoginMvpView;
import com.melvelia.advyteam.acc2assoc.login.LoginPresenter;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePictureAndFileActivity extends AppCompatActivity implements LoginMvpView {
    private DataManager dataManager;
    /**
     * Request code matched in onRequestPermissionsResult; any other code arriving there is treated
     * as a refusal and finishes the activity.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SHARE = 14;
    /**
     * Loaded in setupViewAddPost; addImagePostControl reads its employee to fill the post.
     */
    private User currentUser;
    /**
     * The view fields stay null until setupViewAddPost runs, which is why onShowSnack checks
     * btnAddPost for null.
     */
    private EditText etTextPost;
    private Button btnAddPost;
    private ImageView ivPreviewPost;
    /**
     * Read in onCreate to choose the path, then read again from dataManager in ifIsOnline before
     * logging in.
     */
    private String loginStored;
    private String pwdStored;
    /**
     * Null until saveAccessToken reads "access_token"; while it is null, clicks on the share
     * button do nothing.
     */
    private String accessToken;
    private SharePictureAndFileData sharePictureAndFileData;
    private ApplicationData applicationData;
    private EventData eventData;
    /**
     * Set true on the first connectivity drop and never cleared, so every later reconnection, once
     * the views exist, re-runs traitmentWhenLoginSaved.
     */
    private boolean connexionDownFromStart;

    public SharePictureAndFileActivity(){
        // The singletons are fetched when the activity object is constructed, before onCreate, so
        // AppController's instance must already exist by then.
        this.dataManager = AppController.getInstance().getDataManager();
        this.sharePictureAndFileData = new SharePictureAndFileData();
        this.applicationData = ApplicationData.getInstance();
        this.eventData = EventData.getInstance();
        this.connexionDownFromStart = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feed);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Toolbar toolbar = findViewById(R.id.toolbarShare);
        this.setSupportActionBar(toolbar);
        /**
         *  This prevents activity from closing accidently.
         */
        setFinishOnTouchOutside(false);
        // A null login or password sends the user to the login screen here; empty strings pass
        // this check and are caught in actionWhenPermissionGranted instead.
        loginStored = dataManager.getUserLogin();
        pwdStored = dataManager.getUserPwd();

        if (loginStored == null || pwdStored == null){
            Toast.makeText(SharePictureAndFileActivity.this, "Vous devez vous connecter à Exemplia", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SharePictureAndFileActivity.this,  LoginView.class);
            // This path starts the login screen without a request code, so nothing in this
            // activity resumes the share after that login.
            startActivity(intent);
        } else {
            /**
             * This is to listen whenever wifi or mobile data is enabled
             * or disabled
             */
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            // Below API 24 this activity registers no connectivity receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }

            /**
             * This is because NetworkReceiver needs to notify the view for any change in the network
             */
            eventData.setShowSnackConnectivity(this::onShowSnack);
            // requestPermissions is an API 23 call, which the @RequiresApi(M) on onCreate matches;
            // when the permission is already granted the flow goes on without a dialog.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SHARE);
            } else {
                actionWhenPermissionGranted();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code used for the login screen in actionWhenPermissionGranted.
        // The flow continues only after a log-in there; leaving that screen otherwise ends the share.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) traitmentWhenLoginSaved();
            else finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is empty when the permission request is cancelled, so the length check
        // sends that case to the refusal branch, which shows a message and finishes.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SHARE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            actionWhenPermissionGranted();
        } else {
            Toast.makeText(this, R.string.vous_devez_autoriser_acces_stockage, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Open the login screen unless the credentials are saved and remembered.
     */
    private void actionWhenPermissionGranted() {
        // loginStored and pwdStored are non-null here because onCreate only reaches this method
        // when both were. Empty credentials or rememberMe switched off open the login screen
        // marked "fromShare"; its result returns under code 20.
        if (loginStored.isEmpty() || pwdStored.isEmpty() || !dataManager.getUserRememberMe()) {
            Intent intent = new Intent(SharePictureAndFileActivity.this, LoginView.class);
            intent.putExtra("fromShare", true);
            startActivityForResult(intent, 20);
        } else {
            traitmentWhenLoginSaved();
        }
    }

    private void traitmentWhenLoginSaved(){
        // Runs first because btnAddPost and ivPreviewPost are assigned there and are used just
        // below and in the login callback.
        setupViewAddPost();
        /**
         * Check the internet connection state. If TRUE if device is connected and FALSE otherwise.
         */
        if (Utils.isOnline(this)) {
            btnAddPost.setEnabled(true);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            ifIsOnline();
        } else {
            // When offline the button is greyed and disabled and no login is attempted;
            // onShowSnack calls this method again once connectivity returns after a drop.
            Toast.makeText(this, R.string.veuillez_verifier_votre_connexion_et_reessayer, Toast.LENGTH_LONG).show();
            btnAddPost.setEnabled(false);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
        }
    }

    private void ifIsOnline (){
        // A new presenter is attached to this view on every call, including re-runs from
        // onShowSnack.
        LoginPresenter loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
        // Re-read so that credentials stored since onCreate are the ones used for this login.
        loginStored = dataManager.getUserLogin();
        pwdStored = dataManager.getUserPwd();
        boolean rememberMe =  dataManager.getUserRememberMe();
        // The token comes back through saveAccessToken; no preview or upload starts before that.
        loginPresenter.login(loginStored,pwdStored,rememberMe);
        // setOnClickListener replaces any earlier listener, so repeated calls after a reconnection
        // leave a single handler; connectivity is checked again at click time because it may have
        // dropped since.
        btnAddPost.setOnClickListener(view -> {
           if (accessToken != null){
               /**
                * Check the internet connection state. If TRUE if device is connected and FALSE otherwise.
                */
               if (Utils.isOnline(this)) {
                   addImagePostControl();
               } else {
                   Toast.makeText(this, R.string.veuillez_verifier_votre_connexion_et_reessayer, Toast.LENGTH_LONG).show();
               }
           }
        });
    }

    /**
     * Control inputs for add image post
     */
    private void addImagePostControl() {
        try {
            // Builds a body such as
            // {"population":[],"body":"Hello","attachedFile":<id>,"type":"PICTURE","employee":{...}};
            // attachedFile is read from ApplicationData at click time, so it holds whatever value
            // ApplicationData has then.
            Employee employee = currentUser.getEmployee();
            JSONObject jsonPost = new JSONObject();
            // The anonymous TypeToken subclass captures Employee as the type Gson serialises.
            Type type = new TypeToken<Employee>() {
            }.getType();
            String employeeStr = new Gson().toJson(employee, type);
            jsonPost.put("population", new JSONArray());
            jsonPost.put("body", etTextPost.getText().toString());
            jsonPost.put("attachedFile", applicationData.getIdFromNode());
            jsonPost.put("type", "PICTURE");
            // Re-parsing the Gson string nests the employee as a JSON object rather than as a
            // quoted string.
            jsonPost.put("employee", new JSONObject(employeeStr));
            managePost(jsonPost, Api.PICTURE_API);

        } catch (JSONException e) {
            // On a JSON error nothing is sent and the activity stays open.
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    /**
     * Store post into smart database
     *
     * @param post the post that will be stored on smart
     * @param url  the url of smart api
     */
    public void managePost(JSONObject post, String url) {
        // Both outcomes finish the activity, so each share gets a single POST attempt; a response
        // Volley cannot parse as a JSON object goes to the error listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, post, response -> {
                    Toast.makeText(this, R.string.votre_image_est_partagee, Toast.LENGTH_LONG).show();
                    finish();
                }, error -> {
                    Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
                    Toast.makeText(this, "erreur lors de partage", Toast.LENGTH_LONG).show();
                    finish();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are taken from Utils each time Volley asks for them, not fixed when the
                // request is built.
                return Utils.getMapHeadersForSmart();
            }
        };
        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Load data view at the started of add post
     */
    @SuppressLint("SetTextI18n")
    public void setupViewAddPost() {
        // Must run before any other use of the view fields; it also loads currentUser, whose
        // employee, with first and last names, this method reads directly.
        etTextPost = (EditText) findViewById(R.id.etTextPost1);
        ivPreviewPost = (ImageView) findViewById(R.id.ivPohoto1);
        TextView txtUser = (TextView) findViewById(R.id.txt_user_Name1);
        TextView txtDate = (TextView) findViewById(R.id.txt_dateSys1);
        CircularImageView iconUser = (CircularImageView) findViewById(R.id.ic_user1);
        btnAddPost = (Button) findViewById(R.id.btn_share_post);

        etTextPost.setVisibility(View.VISIBLE);
        // Placeholder image until a decoded thumbnail replaces it in convertPathToBitmap or
        // treatmentWhenFilePathNull.
        ivPreviewPost.setImageResource(R.drawable.takepic);
        ivPreviewPost.setVisibility(View.VISIBLE);
        currentUser = dataManager.getCurrentUser();
        // Each name is trimmed before joining, so " A " and "B " give "A B".
        txtUser.setText(currentUser.getEmployee().getFirstName().trim() + " " + currentUser.getEmployee().getLastName().trim());
        // The profile picture value is appended directly to the GET_BASE_64_IMAGE_RH base URL.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE_RH + currentUser.getEmployee().getProfilePicture(), iconUser, AppController.getInstance().getOptions());
        // Current date and time in the device locale's default date-time style.
        txtDate.setText(DateFormat.getDateTimeInstance().format(new Date()));
    }

    /**
     * To get the app controller instance
     */
    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void saveUserInformations(JSONObject loginResponse) {

    }

    @Override
    public void saveAccessToken(Boolean connected, JSONObject response) throws JSONException {
        // On a successful login this stores the token, takes the first shared item, resolves a
        // filesystem path for it, rejects anything inside this app's data directory, then previews
        // and uploads. Only item 0 of the ClipData is read, so a multi-file share yields one
        // picture.
        if (connected) {
            try {
                // Get access token
                accessToken = response.getString("access_token");
                dataManager.saveToken(accessToken); // the upload's and the post's headers read the saved token
                // Get the uri from clipData
                Uri uriFileFromShare = getIntent().getClipData().getItemAt(0).getUri();
                // Get real path of the file as a String
                String sharedFilePath = Utils.getPath(this, uriFileFromShare);
                // Two checks are made: the own path of a file URI, and the path Utils.getPath
                // resolved; either one inside the data directory ends the share with an error
                // toast before any preview or upload.
                if (("file".equalsIgnoreCase(uriFileFromShare.getScheme()) && isInsideAppDataDir(uriFileFromShare.getPath()))
                        || isInsideAppDataDir(sharedFilePath)) {
                    Toast.makeText(this, "erreur lors de partage", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // May be null when no path could be resolved; convertPathToBitmap then reads the
                // URI as a stream instead.
                sharePictureAndFileData.setFilePath(sharedFilePath);
                // Convert file to bitmap
                convertPathToBitmap(uriFileFromShare);
            } catch (JSONException e) {
                // Reached when "access_token" is missing: accessToken keeps its previous value and
                // no preview or upload starts.
                Log.e("Json Exception", e.getMessage());
            }
        } else {
            // A failed login shows the error dialog and leaves the activity open.
            showAlertPopup(response);
        }
    }

    /**
     * Canonical paths resolve symlinks and "..", so with data directory D,
     * "D/files/../cache/a.jpg" counts as inside while "D2/a.jpg" does not, because the prefix test
     * includes the separator. A null path has nothing to check and returns false; an IOException
     * returns true, so a path that cannot be resolved is rejected.
     */
    private boolean isInsideAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void setUserRole(JSONObject userRole) {

    }

    public void saveNotificationModel(HashMap<String, String> notificationHashMap) {

    }

    /**
     * Looks up the MediaStore DATA column of the first row for the URI; returns null when the
     * query yields no cursor.
     */
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Convert file path to bitmap and show a preview
     * @param uriFileFromShare the uri of file that was shared from others apps
     */
    private void convertPathToBitmap(Uri uriFileFromShare) {
        // With a resolved path it decodes the file at full size, corrects its orientation, shows a
        // 100×100 centre-cropped thumbnail, then starts the file upload. Without a path, the URI
        // is handled as a stream.
        String filePath = sharePictureAndFileData.getFilePath();
        if (filePath == null) {
            /**
             * If the file path equal NULL, not possible to convert file to bitmap.
             */
            treatmentWhenFilePathNull(uriFileFromShare, 100);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            sharePictureAndFileData.setBitmap(BitmapFactory.decodeFile(filePath, options));
            try {
                // manage the correct orientation of picture
                sharePictureAndFileData.setBitmap(Utils.modifyOrientation(sharePictureAndFileData.getBitmap(), filePath));
                // Create small preview
                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(sharePictureAndFileData.getBitmap(), 100, 100);
                ivPreviewPost.setImageBitmap(ThumbImage);
            } catch (IOException e) {
                Log.e(AppController.getInstance().getString(R.string.io_exception), e.getMessage(), e);
            }
            // This sits outside the try, so the upload starts even if the orientation step threw;
            // the task is given the File, not the rotated bitmap.
            convertPicture(new File(filePath));
        }
    }

    /**
     * treatment when file path is null,
     * that's mean that the convertir first is not done in success
     * @param uriFileFromShare uri of file
     * @param thumbSize the thumbnail size
     */
    private void treatmentWhenFilePathNull(Uri uriFileFromShare, int thumbSize
    ) {
        // Decodes the whole stream into the shared bitmap, shows a thumbSize square thumbnail (100
        // from convertPathToBitmap) and starts the URI-based upload task. A FileNotFoundException
        // is only logged, so neither preview nor upload happens.
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(uriFileFromShare);
            sharePictureAndFileData.setBitmap(BitmapFactory.decodeStream(imageStream));
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(sharePictureAndFileData.getBitmap(), thumbSize, thumbSize);
            ivPreviewPost.setImageBitmap(ThumbImage);
            convertPictureFromBrowser(uriFileFromShare);
        } catch (FileNotFoundException e) {
            Log.e(AppController.getInstance().getString(R.string.file_not_found_exception), e.getMessage(), e);
        }
    }

    /**
     * Convert File to base64
     *
     * @param file the file that will be converted to base64.
     */
    public void convertPicture(File file) {
        // Starts AsynckTaskUploadFileFromShare with the file and this activity.
        new AsynckTaskUploadFileFromShare(file, SharePictureAndFileActivity.this).execute();
    }

    /**
     * Convert File to base64 if the file shared from a browser
     *
     * @param uriFileFromShare the uri of file to convert
     */
    public void convertPictureFromBrowser(Uri uriFileFromShare) {
        new AsynckTaskUploadShareFileFromBrowser(uriFileFromShare, SharePictureAndFileActivity.this).execute();
    }

    /**
     * Display an error when the service not available
     *
     * @param response contain a description of error
     * @throws JSONException JSON error exception
     */
    public void showAlertPopup(JSONObject response) throws JSONException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // getString throws when "code" is absent, and the exception propagates out of
        // saveAccessToken to its caller.
        String errorCode = response.getString("code");
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        // Only the exact string "400" gives the authentication message; any other code, for
        // example "500", gives the maintenance message.
        if ("400".equals(errorCode)) {
            builder.setTitle(R.string.erreur_authentification);
            builder.setMessage(R.string.verifier_parametre_connection);
        } else {
            builder.setTitle(R.string.maintenance);
            builder.setMessage(R.string.application_maintenance);
        }
        builder.show();
    }

    public void onShowSnack(Boolean isConnected) {
        if (isConnected) {
            // A reconnection only acts after a drop was seen. It then re-runs
            // traitmentWhenLoginSaved, which logs in again and re-registers the click listener.
            // Before the post view is set up (permission dialog or login screen still showing)
            // only the drop is noted.
            if (connexionDownFromStart && btnAddPost != null) {
                btnAddPost.setEnabled(true);
                btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                String message = getString(R.string.connexion_etablie);
                // Anchored on the share button and shown for LENGTH_LONG, unlike the indefinite
                // lost-connection snack.
                Snackbar snack = Snackbar.make(findViewById(R.id.btn_share_post), message, Snackbar.LENGTH_LONG);
                View view = snack.getView();
                TextView textView = view.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snack.show();
                traitmentWhenLoginSaved();
            }
        } else {
            // Recorded before the null check, so a drop during the permission or login step still
            // counts for reconnections after the views exist.
            connexionDownFromStart = true;
            if (btnAddPost == null) return;
            btnAddPost.setEnabled(false);
            btnAddPost.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            String message = getString(R.string.connexion_perdue);
            // Indefinite, so the warning stays until it is dismissed or replaced by another
            // snackbar.
            Snackbar snack = Snackbar.make(findViewById(R.id.btn_share_post), message, Snackbar.LENGTH_INDEFINITE);
            // Changing message text color
            View view = snack.getView();
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snack.show();
        }
    }

}
