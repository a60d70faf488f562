/*
 * Sends three kinds of Gson requests through the application's request queue. They fetch a page of
 * notifications for the current user's registration number, fetch an employee by registration
 * number, and mark a notification as seen. Each result goes back to the attached view with a
 * success flag plus the page or row position that was passed in. attachView must be called before
 * any request method, because the URL and the queue are both reached through the view.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Every response and error callback goes through the view field; an answer that comes after
 * detachView is dropped.
 */
public class NotificationsPresenter implements Presenter<NotificationsMvpView> {

    private NotificationsMvpView view;

    @Override
    public void attachView(NotificationsMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void showNotificationsList(int page) {

        Type collectionType = new TypeToken<List<Notification>>() {
        }.getType();

        // Pages hold 6 items and the URL is the list endpoint, then the registration number, then
        // "?page=N&size=6"; the page number is passed back so the view can advance to the next
        // one.
        GsonRequest gsonRequest = new GsonRequest(Api.GET_NOTIFICATIONS_LIST + view.getAppController().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber() + "?page=" + page + "&size=6", collectionType, Utils.getMapHeaders(), response -> {
            if (view != null) view.setNonTranslatedNotifications(true, page, (List<Notification>) response);
        }, error -> {
            if (view == null) return;
            view.setNonTranslatedNotifications(false, 0, null);
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        });

        // view is used here without a null check, so this may only be called while a view is
        // attached.
        view.getAppController().addToRequestQueue(gsonRequest);
    }

    public void getEmployee(int position,String registrationNumber) {
        Type collectionType = new TypeToken<Employee>() {
        }.getType();

        // The row position is echoed back with the employee; the view attaches the employee to the
        // rows it sent. On error the position is reported as 0.
        GsonRequest gsonRequest = new GsonRequest(Api.GET_EMPLOYEE_BY_REGISTRATION_NUMBER + registrationNumber,collectionType, Utils.getMapHeaders(), response -> {
            if (view != null) view.setEmployeeNotification(true,position,(Employee) response);
        }, error -> {
            if (view == null) return;
            view.setEmployeeNotification(false,0,null);
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        });

        view.getAppController().addToRequestQueue(gsonRequest);
    }

    public void setNotificationSeen(String notificationId, int  position) {
        Type collectionType = new TypeToken<Notification>() {
        }.getType();

        // The reply is parsed as a Notification, but only success and the tap position reach the
        // view.
        GsonRequest request = new GsonRequest(Api.SET_NOTIFICATION_SEEN + notificationId, collectionType, Utils.getMapHeaders(), response -> {
            if (view != null) view.redirectToView(true,position);
        }, error -> {
            if (view == null) return;
            // On failure the position is reported as 0, so the view cannot tell which row failed.
            view.redirectToView(false,0);
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        });
        view.getAppController().addToRequestQueue(request);
    }


}
