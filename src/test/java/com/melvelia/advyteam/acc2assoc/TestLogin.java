package com.melvelia.advyteam.acc2assoc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import standin.CoreRoutes;
import standin.Store;

/**
 * Puts the app in the state a finished log-in leaves it in (token, user, roles, notification
 * model, saved credentials), for the tests of screens that need a user.
 */
public final class TestLogin {

    private TestLogin() {
    }

    /**
     * Logs the seed user with this login in; returns the saved user.
     */
    public static User as(String login) {
        Store store = StandIn.fresh().store();
        JsonObject user = store.userByLogin(login);
        ApplicationData.getInstance().setPrefixService();
        DataManager dataManager = AppController.getInstance().getDataManager();
        dataManager.saveToken(store.issueToken(Store.idOf(user)));
        dataManager.saveUserId(Store.idOf(user));
        dataManager.saveUserLogin(login);
        dataManager.saveUserPwd(Store.str(user, "password"));
        String roles = user.get("authorities").toString();
        dataManager.saveRole(roles.contains("ROLE_ADMIN"));
        dataManager.saveRoleManager(roles.contains("ROLE_MANAGER"));
        dataManager.saveRoleTimelineAdmin(roles.contains("ROLE_TIMELINE_ADMIN"));
        JsonObject model = store.document("notificationModel").getAsJsonObject().getAsJsonObject("specificMessages");
        dataManager.saveNotificationsModel(model.toString());
        User saved = new Gson().fromJson(CoreRoutes.publicUser(user), User.class);
        dataManager.saveCurrentUser(saved);
        return saved;
    }
}
