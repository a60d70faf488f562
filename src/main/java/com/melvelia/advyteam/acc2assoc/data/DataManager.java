/*
 * Gives the rest of the app one object for reading and writing persisted session values: the user,
 * tokens, login names, role flags, password, prefix, notification data and Firebase data. Each
 * save or get hands its argument straight to the matching put/get method on the SharedPrefsHelper
 * given to the constructor. The helper therefore decides how values are stored and what an unset
 * value reads as. saveCurrentUser is the only method that does more than delegate.
 */
package com.melvelia.advyteam.acc2assoc.data;

import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

/**
 * There is no no-argument constructor, so a helper must be supplied. It is not checked for null,
 * so a null helper surfaces as a NullPointerException on the first save or get.
 */
public class DataManager {

    /**
     * The field is package-private and not final, so code in the same package can replace it.
     * Every method reads it at call time.
     */
    SharedPrefsHelper mSharedPrefsHelper;

    public DataManager(SharedPrefsHelper mSharedPrefsHelper) {
        this.mSharedPrefsHelper = mSharedPrefsHelper;
    }

    //------------- USER --------------
    public void saveCurrentUser(User user) {
        // The store must come before setupStompClient so that client setup can find this user.
        // setupStompClient runs on every call to this method, not only the first.
        mSharedPrefsHelper.putCurrentUser(user);
        // The chat's STOMP client needs a saved user, so it is set up here, once a log-in saves one.
        AppController.getInstance().setupStompClient();
    }

    public User getCurrentUser() {
        // Reads through the helper's getCurrenUser, the counterpart of putCurrentUser used above.
        return mSharedPrefsHelper.getCurrenUser();
    }

    //------------- TOKEN --------------
    public void saveToken(String token) {
        mSharedPrefsHelper.putToken(token);
    }

    public void saveClientId(String clientId) {
        mSharedPrefsHelper.putClientId(clientId);
    }

    public String getClientId() {
        return mSharedPrefsHelper.getClientId();
    }

    public String getToken() {
        return mSharedPrefsHelper.getToken();
    }

    //------------- CURRENT LOGIN --------------
    public void saveCurrentLogin(String login) {
        // Goes through putCurrentLogin, a different helper call from putUserLogin used by
        // saveUserLogin. Callers must read with the getter that matches the setter they used.
        mSharedPrefsHelper.putCurrentLogin(login);
    }

    public String getCurrentLogin() {
        return mSharedPrefsHelper.getCurrentLogin();
    }

    //------------- ROLE (IS ADMIN) --------------
    public void saveRole(boolean isAdmin) {
        // The admin, manager and timeline-admin flags each have their own helper call. No method
        // here derives one flag from another.
        mSharedPrefsHelper.putIsAdmin(isAdmin);
    }

    //------------- ROLE (IS Manager) --------------
    public void saveRoleManager(boolean isManager) {
        mSharedPrefsHelper.putIsManager(isManager);
    }

    public boolean getIsAdmin() {
        return mSharedPrefsHelper.getIsAdmin();
    }

    public boolean getIsManager() {
        return mSharedPrefsHelper.getIsManager();
    }

    //------------- TIMELINE ROLE (IS ADMIN) ------------------------------
    public void saveRoleTimelineAdmin(boolean isTimelineAdmin) {
        mSharedPrefsHelper.putIsTimelineAdmin(isTimelineAdmin);
    }

    public boolean getIsTimelineAdmin() {
        return mSharedPrefsHelper.getIsTimelineAdmin();
    }

    //------------- USER LOGIN --------------
    public void saveUserLogin(String login) {
        mSharedPrefsHelper.putUserLogin(login);
    }

    public String getUserLogin() {
        return mSharedPrefsHelper.getUserLogin();
    }

    //------------- USER PWD --------------
    public void saveUserPwd(String pwd) {
        mSharedPrefsHelper.putUserPwd(pwd);
    }

    public String getUserPwd() {
        return mSharedPrefsHelper.getUserPwd();
    }

    //------------- SAVE USER REMEMBER ME --------------
    public void saveUserRememberMe(boolean rememberMe) {
        mSharedPrefsHelper.putUserRememberMe(rememberMe);
    }

    public boolean getUserRememberMe() {
        return mSharedPrefsHelper.getUserRememberMe();
    }

    //------------- USER ID --------------
    public void saveUserId(String userId) {
        mSharedPrefsHelper.putUserId(userId);
    }

    public String getUserId() {
        return mSharedPrefsHelper.getUserId();
    }

    //------------- PREFIX --------------
    public void savePrefix(String prefix) {
        mSharedPrefsHelper.putPrefix(prefix);
    }

    public String getPrefix() {
        return mSharedPrefsHelper.getPrefix();
    }

    //------------- TOKEN DOCUMENT MANAGEMENT --------------
    public void saveDocumentToken(String token) {
        mSharedPrefsHelper.putDocumentToken(token);
    }

    public String getDocumentToken() {
        return mSharedPrefsHelper.getDocumentToken();
    }

    // save notification model
    public void saveNotificationsModel(String notificationModel) {
        mSharedPrefsHelper.putNotificationModel(notificationModel);
    }

    public String getNotificationModel() {
        return mSharedPrefsHelper.getNotificationModel();
    }

    // save firebase token
    public void saveFirebaseToken(String firebaseToken) {
        // Maps to the helper's FireBase-spelled methods. The "has new token" flag below is stored
        // through a separate call and is not updated by this method.
        mSharedPrefsHelper.putFireBaseToken(firebaseToken);
    }

    public String getFirebaseToken() {
        return mSharedPrefsHelper.getFireBaseToken();
    }

    // save badge count
    public void saveBadgeCount(int badgeCount) {
        // The int is passed on unchanged. There is no range check here, so zero or negative counts
        // reach the helper as given.
        mSharedPrefsHelper.putBadgeCount(badgeCount);
    }

    public int getBadgeCount() {
        return mSharedPrefsHelper.getBadgeCount();
    }

    public void saveHasNewFirebaseToken(boolean hasNewToken) {
        mSharedPrefsHelper.putHasNewFireBaseToken(hasNewToken);
    }

    public boolean getHasNewFirebaseToken() {
        return mSharedPrefsHelper.getHasNewFireBaseToken();
    }

    // save notification code
    public void saveNotificationCode(int code) {
        mSharedPrefsHelper.putNotificationCode(code);
    }

    public int getNotificationCode() {
        return mSharedPrefsHelper.getNotificationCode();
    }

}
