package com.melvelia.advyteam.acc2assoc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The login exchange that every screen stands on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private StandInServer server;
    private final Recorder view = new Recorder();
    private final LoginPresenter presenter = new LoginPresenter();

    @Before
    public void setUp() {
        server = StandIn.fresh();
        ApplicationData.getInstance().setPrefixService();
        presenter.attachView(view);
    }

    @Test
    public void rightPasswordSavesTheTokenThenFetchesTheUser() {
        presenter.login("camille", "camille123", true);
        StandIn.waitFor(() -> view.tokenAnswer != null);

        assertTrue(view.success);
        String token = view.tokenAnswer.optString("access_token");
        assertEquals("3", view.tokenAnswer.optString("userID"));
        assertNotNull(server.store().userForToken(token));
        DataManager dataManager = AppController.getInstance().getDataManager();
        assertEquals("camille", dataManager.getUserLogin());
        assertEquals("camille123", dataManager.getUserPwd());
        assertTrue(dataManager.getUserRememberMe());

        // what LoginView does with the token: fetch the user and the notification model
        dataManager.saveToken(token);
        presenter.getUserInformations(view.tokenAnswer.optString("userID"));
        presenter.getNotificationsModel();
        StandIn.waitFor(() -> view.userInfo != null && view.notificationModel != null);
        assertEquals("E003", view.userInfo.optJSONObject("employee").optString("registrationNumber"));
        assertFalse(view.userInfo.has("password"));
        assertTrue(view.notificationModel.containsKey("likeYourPost"));
        // the document service's session, kept for the picture requests
        StandIn.waitFor(() -> dataManager.getDocumentToken() != null && dataManager.getDocumentToken().startsWith("DOCSESSION="));
    }

    @Test
    public void wrongPasswordTakesTheAuthenticationErrorBranch() {
        presenter.login("camille", "wrong", true);
        StandIn.waitFor(() -> view.tokenAnswer != null);

        assertFalse(view.success);
        assertEquals(400, view.tokenAnswer.optInt("code"));
        assertEquals("", AppController.getInstance().getDataManager().getUserLogin());
    }

    /**
     * Keeps what the presenter hands to its view.
     */
    private static class Recorder implements LoginMvpView {
        Boolean success;
        JSONObject tokenAnswer;
        JSONObject userInfo;
        HashMap<String, String> notificationModel;

        @Override
        public AppController getAppController() {
            return AppController.getInstance();
        }

        @Override
        public void saveAccessToken(Boolean success, JSONObject data) {
            this.success = success;
            this.tokenAnswer = data;
        }

        @Override
        public void saveUserInformations(JSONObject userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void setUserRole(JSONObject data) {
        }

        @Override
        public void saveNotificationModel(HashMap<String, String> notificationModel) {
            this.notificationModel = notificationModel;
        }
    }
}
