package com.melvelia.advyteam.acc2assoc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Log in through the form, and auto log-in with remember-me, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    private StandInServer server;
    /**
     * The DataManager the app writes the session into; tests read the token, the user and the role
     * flags from it.
     */
    private DataManager dataManager;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        dataManager = AppController.getInstance().getDataManager();
    }

    @Test
    public void rightPasswordSavesTheSessionAndOpensTheHomeScreen() {
        // A CopyOnWriteArrayList lets the stream below iterate the addresses without a
        // ConcurrentModificationException even if another request finishes meanwhile.
        List<String> urls = new CopyOnWriteArrayList<>();
        // Records the address of every request the queue finishes, so the password check below
        // covers all of them.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        LoginView login = Robolectric.setupActivity(LoginView.class);
        // Remember-me is ticked, so getUserRememberMe must read true afterwards.
        typeAndConnect(login, "admin", "admin123", true);
        // the notification model comes in its own answer, which may land after the home screen opens
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                && !dataManager.getNotificationModel().isEmpty());

        // The saved token must map, on the server, to user "1", the account whose login is admin.
        assertEquals("1", server.store().userForToken(dataManager.getToken()).get("id").getAsString());
        assertEquals("E001", dataManager.getCurrentUser().getEmployee().getRegistrationNumber());
        // An admin gets both admin flags but not the manager flag.
        assertTrue(dataManager.getIsAdmin());
        assertTrue(dataManager.getIsTimelineAdmin());
        assertFalse(dataManager.getIsManager());
        assertTrue(dataManager.getNotificationModel().contains("a aimé votre publication."));
        assertTrue(dataManager.getUserRememberMe());
        // LoginView closes itself once it has started the home screen.
        assertTrue(login.isFinishing());
        // the password travels in the request's body, not in its address
        assertTrue(urls.stream().noneMatch(url -> url.contains("admin123")));
        // the document service's session, kept for the picture requests
        StandIn.waitFor(() -> dataManager.getDocumentToken() != null && dataManager.getDocumentToken().startsWith("DOCSESSION="));

        // Takes the intent only peeked above and builds MainView from it, as the system would.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        MainView home = Robolectric.buildActivity(MainView.class, next).setup().get();
        StandIn.settle();
        TabLayout tabs = home.findViewById(R.id.tabsMain);
        // Five tabs, and tab 3 carries a custom view with the count badge, which the notification
        // model fed above fills.
        assertEquals(5, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_count));
    }

    @Test
    public void wrongPasswordShowsTheAuthenticationAlertAndKeepsTheForm() {
        LoginView login = Robolectric.setupActivity(LoginView.class);
        typeAndConnect(login, "camille", "wrong", false);
        // The error dialog comes after the server's answer, so wait for it to exist before reading
        // its title and message.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.erreur_authentification), shadowOf(alert).getTitle().toString());
        assertEquals(login.getString(R.string.verifier_parametre_connection), shadowOf(alert).getMessage().toString());
        // The connect button is enabled again so the user can retry, and no screen is started.
        assertTrue(login.findViewById(R.id.btn_connect).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed attempt leaves no saved login.
        assertEquals("", dataManager.getUserLogin());
    }

    @Test
    public void offlineTheFormSaysSoAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before the activity starts, the app sees the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginView login = Robolectric.setupActivity(LoginView.class);
        typeAndConnect(login, "camille", "camille123", true);
        // Nothing should be waited for here; settle only lets pending work run before checking
        // that none of it reached the server.
        StandIn.settle();

        assertEquals(login.getString(R.string.verifier_connexion), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_connect).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No token means no login request got through.
        assertNull(dataManager.getToken());
    }

    @Test
    public void rememberedUserIsLoggedInWithoutTheForm() {
        // Login, password and remember-me saved before launch make LoginView log in on its own.
        dataManager.saveUserLogin("camille");
        dataManager.saveUserPwd("camille123");
        dataManager.saveUserRememberMe(true);
        LoginView login = Robolectric.setupActivity(LoginView.class);
        // In this case the form is not shown at all, so the connect button is absent.
        assertNull(login.findViewById(R.id.btn_connect));
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainView.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // User "3" with registration number E003 is the account whose login is camille.
        assertEquals("3", server.store().userForToken(dataManager.getToken()).get("id").getAsString());
        assertEquals("E003", dataManager.getCurrentUser().getEmployee().getRegistrationNumber());
    }

    /**
     * Fills the form as a user does and taps "Se connecter".
     */
    static void typeAndConnect(LoginView login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_checkRememberme)).setChecked(remember);
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
    }
}
