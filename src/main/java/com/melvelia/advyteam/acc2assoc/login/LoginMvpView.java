/*
 * Callbacks that LoginPresenter uses to hand login, user-info, role and notification-model
 * responses back to the screen, plus the shared AppController used for queueing requests and
 * reading strings.
 */
package com.melvelia.advyteam.acc2assoc.login;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Acc2Assoc Project.
 * Class MvpView for Login.
 *
 */
public interface LoginMvpView {

    AppController getAppController();

    void saveAccessToken(Boolean success, JSONObject data) throws JSONException;

    void saveUserInformations(JSONObject userInfo);

    void setUserRole(JSONObject data);

    void saveNotificationModel(HashMap<String, String> notificationModel);
}
