/*
 * Stores session and app state in one private SharedPreferences file: the current user as JSON,
 * tokens, login fields, role flags, Firebase token state and notification counters. Each get/put
 * pair reads or writes one fixed key. Writes go through apply(), which queues the disk write but
 * updates the in-memory values at once, so a later read in the same process sees the new value.
 * Getters return null, an empty string, false or 0 when a key is absent.
 */
package com.melvelia.advyteam.acc2assoc.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvelia.advyteam.acc2assoc.entities.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SharedPrefsHelper {

    /**
     * Name of the single preferences file that holds every key below, so clear() removes them all
     * together.
     */
    private String acc_assoc_preferences = "acc_assoc_preferences";

    /**
     * Key under which the current User is kept as a JSON string.
     */
    private String currenUser = "current_user";
    private String access_token = "access_token";
    private String currentLogin = "current_login";
    private String userLogin = "user_login";
    private String userPwd = "user_pwd";
    private String userRememberMe = "user_remember_me";
    private String admin = "admin";
    private String manager = "manager";
    private String userId = "user_id";
    private String clientId = "client_id";
    private String prefix = "prefix";
    private String documentToken = "documentToken";
    private String timelineAdmin = "timeline_admin";
    private String notificationModel = "notificationModel";
    private String fireBaseToken = "fire_base_token";
    private String hasNewFirebaseToken = "has_new_firebase_token";
    private String notification_badge_count = "notification_badge_count";
    private String notification_code = "notification_code";
    private SharedPreferences mSharedPreferences;


    public SharedPrefsHelper(Context context) {
        // MODE_PRIVATE keeps the file to this app; helpers built with the same file name share the
        // same stored values.
        mSharedPreferences = context.getSharedPreferences(acc_assoc_preferences,
                Context.MODE_PRIVATE);
    }

    /**
     * Removes every entry in the file at once, including tokens, role flags and counters.
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }

    void putCurrentUser(User user) {

        // Gson builds the JSON from the User's fields by reflection; a null user is stored as the
        // text "null".
        String json = new Gson().toJson(user);
        mSharedPreferences.edit().putString(currenUser, json).apply();
    }

    User getCurrenUser() {
        // An absent key gives null, and Gson.fromJson returns null for a null string, so a missing
        // user yields null.
        String json = mSharedPreferences.getString(currenUser, null);
        // An anonymous TypeToken subclass captures the User type for Gson; for this non-generic
        // class it matches User.class.
        Type type = new TypeToken<User>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    void putClientId(String value) {
        mSharedPreferences.edit().putString(clientId, value).apply();
    }


    /**
     * Returns null if no client id has been stored.
     */
    public String getClientId() {
        return mSharedPreferences.getString(clientId, null);
    }


    void putToken(String value) {
        mSharedPreferences.edit().putString(access_token, value).apply();
    }

    public String getToken() {
        return mSharedPreferences.getString(access_token, null);
    }

    void putCurrentLogin(String value) {
        mSharedPreferences.edit().putString(currentLogin, value).apply();
    }

    String getCurrentLogin() {
        return mSharedPreferences.getString(currentLogin, null);
    }

    void putIsAdmin(boolean value) {
        mSharedPreferences.edit().putBoolean(admin, value).apply();
    }

    boolean getIsManager() {
        return mSharedPreferences.getBoolean(manager, false);
    }

    void putIsManager(boolean value) {
        mSharedPreferences.edit().putBoolean(manager, value).apply();
    }

    boolean getIsAdmin() {
        return mSharedPreferences.getBoolean(admin, false);
    }

    void putUserLogin(String value) {
        mSharedPreferences.edit().putString(userLogin, value).apply();
    }

    String getUserLogin() {
        // Defaults to an empty string, unlike getCurrentLogin, which returns null when unset.
        return mSharedPreferences.getString(userLogin, "");
    }

    void putUserPwd(String value) {
        mSharedPreferences.edit().putString(userPwd, value).apply();
    }

    String getUserPwd() {
        return mSharedPreferences.getString(userPwd, "");
    }

    void putUserRememberMe(boolean value) {
        mSharedPreferences.edit().putBoolean(userRememberMe, value).apply();
    }

    /**
     * False until a value has been stored.
     */
    boolean getUserRememberMe() {
        return mSharedPreferences.getBoolean(userRememberMe, false);
    }

    void putUserId(String value) {
        mSharedPreferences.edit().putString(userId, value).apply();
    }

    String getUserId() {
        return mSharedPreferences.getString(userId, null);
    }

    public void putPrefix(String value) {
        mSharedPreferences.edit().putString(prefix, value).apply();
    }
    public String getPrefix() {
        return mSharedPreferences.getString(prefix, "");
    }

    public void putDocumentToken(String value) {
        mSharedPreferences.edit().putString(documentToken, value).apply();
    }
    public String getDocumentToken() {
        return mSharedPreferences.getString(documentToken, "");
    }


    void putIsTimelineAdmin(boolean value) {
        mSharedPreferences.edit().putBoolean(timelineAdmin, value).apply();
    }

    boolean getIsTimelineAdmin() {
        return mSharedPreferences.getBoolean(timelineAdmin, false);
    }

    public void putNotificationModel(String value) {
        mSharedPreferences.edit().putString(notificationModel, value).apply();
    }
    public String getNotificationModel() {
        return mSharedPreferences.getString(notificationModel, "");
    }



    public void putFireBaseToken(String value) {
        mSharedPreferences.edit().putString(fireBaseToken, value).apply();
    }
    public String getFireBaseToken() {
        return mSharedPreferences.getString(fireBaseToken, null);
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
     */
    public void putHasNewFireBaseToken(Boolean value) {
        mSharedPreferences.edit().putBoolean(hasNewFirebaseToken, value).apply();
    }
    public Boolean getHasNewFireBaseToken() {
        // Autoboxed from getBoolean, so the result is never null; false when unset.
        return mSharedPreferences.getBoolean(hasNewFirebaseToken, false);
    }


    public void putBadgeCount(int badgeCount) {
        mSharedPreferences.edit().putInt(notification_badge_count, badgeCount).apply();
    }
    public int getBadgeCount() {
        // Returns 0 when no count has been stored.
        return mSharedPreferences.getInt(notification_badge_count, 0);
    }

    public void putNotificationCode(int code) {
        mSharedPreferences.edit().putInt(notification_code, code).apply();
    }
    // Increments the stored notification code and returns the new value
    public int getNotificationCode() {
        // Example: with 4 stored, this reads 4, writes 5 and returns 5; with nothing stored, the
        // first call returns 1.
        int badgeCode = mSharedPreferences.getInt(notification_code, 0);
        putNotificationCode(badgeCode+ 1);
        // Reads back the value just written; apply() has already updated the in-memory map, so
        // this equals badgeCode + 1.
        return  mSharedPreferences.getInt(notification_code, 0);
    }
}
