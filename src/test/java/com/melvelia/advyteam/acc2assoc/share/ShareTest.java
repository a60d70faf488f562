/*
 * Exercises the two activities that receive another app's ACTION_SEND. ShareLinkAndTextActivity
 * handles text holding a link; SharePictureAndFileActivity handles an image. The tests check the
 * stored post, the log-in round trip when nothing is saved, and the snackbars and button state on
 * connectivity changes. Each test starts a fresh StandInServer and reads or sets the token through
 * the app's DataManager. rememberedCamille saves credentials with remember-me, then empties the
 * store's tokens, so the share has to log in again by itself; loggedIn, a token the store knows,
 * is the condition to wait for. Connectivity changes come from setting the shadow
 * ConnectivityManager's active network and sending CONNECTIVITY_ACTION.
 */
package com.melvelia.advyteam.acc2assoc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/**
 * A link or text shared from another app, a picture or file, and the connectivity
 * snackbars, from the ACTION_SEND intent another app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private StandInServer server;
    private DataManager dataManager;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        // The app-wide DataManager, the same one the activities use, so tokens set here are the
        // ones they read.
        dataManager = AppController.getInstance().getDataManager();
    }

    @Test
    public void aSharedLinkIsPublishedWithTheSavedLogIn() {
        rememberedCamille();
        ShareLinkAndTextActivity share = Robolectric.buildActivity(ShareLinkAndTextActivity.class,
                text("https://example.org/fete")).setup().get();
        // The link is taken from the shared text into its own field.
        assertEquals("https://example.org/fete", ((EditText) share.findViewById(R.id.etURL1)).getText().toString());
        ((EditText) share.findViewById(R.id.etTextPost1)).setText("La fête de quartier");
        // Sharing before the saved log-in has produced a fresh token would send an expired one.
        StandIn.waitFor(this::loggedIn);

        share.findViewById(R.id.btn_share_post).performClick();
        // The activity finishing is the sign that the post was accepted.
        StandIn.waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.votre_lien_est_partage), ShadowToast.getTextOfLatestToast());
        // The stored body is the typed text, a space, then the link.
        JsonObject post = posted("La fête de quartier https://example.org/fete");
        assertEquals("POST_CUSTOMIZED", Store.str(post, "type"));
        assertEquals("E003", Store.str(post, "author"));
    }

    @Test
    public void aShareWithNoSavedLogInGoesThroughTheLogInScreen() {
        // With no saved log-in, the activity has to send the user to LoginView.
        ShareLinkAndTextActivity share = Robolectric.buildActivity(ShareLinkAndTextActivity.class,
                text("À voir : https://example.org/expo demain")).setup().get();
        // LoginView is started for a result, so the share gets the outcome back.
        ShadowActivity.IntentForResult toLogin = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(LoginView.class.getName(), toLogin.intent.getComponent().getClassName());

        LoginView login = Robolectric.buildActivity(LoginView.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        // Once opened this way, LoginView must finish with RESULT_OK.
        StandIn.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Drains every started activity: logging in for the share must not open the home screen.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainView.class.getName(), started.getComponent().getClassName());
        }

        // Kept to prove that the share logs in with its own fresh token rather than reusing
        // LoginView's.
        String loginViewsToken = dataManager.getToken();
        shadowOf(share).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertEquals("https://example.org/expo", ((EditText) share.findViewById(R.id.etURL1)).getText().toString());
        StandIn.waitFor(() -> loggedIn() && !loginViewsToken.equals(dataManager.getToken()));
        share.findViewById(R.id.btn_share_post).performClick();
        StandIn.waitFor(share::isFinishing);
        // The stored body is the bare URL; the words around it in the shared text are not part of
        // it.
        assertEquals("E003", Store.str(posted("https://example.org/expo"), "author"));
    }

    @Test
    public void aSharedPictureIsUploadedThenPublished() throws IOException {
        rememberedCamille();
        // Granted up front, so no permission dialog holds the share.
        shadowOf(AppController.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = File.createTempFile("fete", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 PNG is enough for the upload to carry real image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        // The image comes as a ClipData URI, not an extra.
        send.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        SharePictureAndFileActivity share = Robolectric.buildActivity(SharePictureAndFileActivity.class, send)
                .setup().get();
        StandIn.waitFor(() -> ApplicationData.getInstance().getIdFromNode() != null);
        ((EditText) share.findViewById(R.id.etTextPost1)).setText("La fête");

        share.findViewById(R.id.btn_share_post).performClick();
        StandIn.waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.votre_image_est_partagee), ShadowToast.getTextOfLatestToast());
        JsonObject post = posted("La fête");
        assertEquals("PICTURE", Store.str(post, "type"));
        // The post's attachedFile matches the code of the uploaded file record.
        JsonObject file = server.store().first("files", f -> Store.str(post, "attachedFile").equals(Store.str(f, "code")));
        // The stored data is the Base64 of the file's exact bytes, so the upload did not alter the
        // image.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())), Store.str(file, "data"));
    }

    @Test
    public void losingTheNetworkShowsASnackbarAndHoldsTheShare() {
        rememberedCamille();
        ShareLinkAndTextActivity share = Robolectric.buildActivity(ShareLinkAndTextActivity.class,
                text("https://example.org/fete")).setup().get();
        StandIn.waitFor(this::loggedIn);
        Button button = share.findViewById(R.id.btn_share_post);
        ConnectivityManager connectivity = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network, announced by broadcast, must show the lost-connection snackbar and
        // disable the share button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.waitFor(() -> snackbarShows(share, R.string.connexion_perdue));
        assertFalse(button.isEnabled());

        // Dropping the token makes the reconnect log in again, which the last wait checks.
        dataManager.saveToken(null);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        share.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // a collection between the looper's tasks, as in a busy process, while the new snackbar waits for the old one
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            System.gc();
        }
        // The new snackbar can only show once the old one is dismissed.
        StandIn.waitFor(() -> snackbarShows(share, R.string.connexion_etablie));
        assertTrue(button.isEnabled());
        StandIn.waitFor(this::loggedIn);
    }

    @Test
    public void leavingTheLogInScreenWithoutLoggingInEndsTheShare() {
        ShareLinkAndTextActivity share = Robolectric.buildActivity(ShareLinkAndTextActivity.class,
                text("https://example.org/fete")).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(share).getNextStartedActivityForResult();
        // A cancelled log-in ends the share rather than leaving it without a user.
        shadowOf(share).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aNetworkDropUnderTheLogInScreenIsKeptForTheShare() {
        // Set on the application's ConnectivityManager, so both activities below see no network.
        ConnectivityManager connectivity = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the picture's share under its permission dialog, then the link's under the log-in screen
        SharePictureAndFileActivity picture = Robolectric.buildActivity(SharePictureAndFileActivity.class,
                new Intent(Intent.ACTION_SEND)).setup().get();
        // Each activity gets the drop while something else is in front of it.
        picture.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShareLinkAndTextActivity share = Robolectric.buildActivity(ShareLinkAndTextActivity.class,
                text("https://example.org/fete")).setup().get();
        share.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Logs in directly rather than through LoginView, then hands the share a successful
        // result.
        TestLogin.as("camille");
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Button button = share.findViewById(R.id.btn_share_post);
        // The drop seen under the log-in screen is still in force after returning, so the button
        // stays disabled.
        assertFalse(button.isEnabled());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        share.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.waitFor(() -> snackbarShows(share, R.string.connexion_etablie));
        // Only the reconnection broadcast enables the button again.
        assertTrue(button.isEnabled());
    }

    /** Camille's credentials saved with remember-me, her saved token expired since. */
    private void rememberedCamille() {
        TestLogin.as("camille");
        dataManager.saveUserRememberMe(true);
        // Forgetting every token makes the saved one unknown to the server.
        server.store().forgetTokens();
    }

    /** The stored post with this text. */
    private JsonObject posted(String body) {
        // The first post whose body is exactly this text; an exact match means extra words fail
        // the test.
        JsonObject post = server.store().first("posts", p -> body.equals(Store.str(p, "body")));
        assertNotNull(post);
        return post;
    }

    /** Whether the app holds a token the stand-in knows (the share logged in). */
    private boolean loggedIn() {
        // A token the app holds but the store no longer knows still counts as logged out.
        return dataManager.getToken() != null && server.store().userForToken(dataManager.getToken()) != null;
    }

    private static Intent text(String shared) {
        // Plain text carried as EXTRA_TEXT, as a browser's share sends it.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
    }

    private static boolean snackbarShows(Activity activity, int text) {
        // Searches from the decor view, since the snackbar is attached outside the content layout.
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        // The text must match and the view must be shown, so a hidden or outgoing snackbar does
        // not count.
        if (view.getId() == R.id.snackbar_text && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Walks the children depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
