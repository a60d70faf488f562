/*
 * Fetches and acknowledges the menu's unseen-idea count over Volley for an attached MenuMvpView.
 * attachView must run first, because it stores the view and caches the current employee's
 * registration number, which both requests use. getNumbers appends that number to the URL, parses
 * the reply into NotificationInfo and hands it to the view. updateIdeaNotificationsNumber posts
 * the number as the body and only logs the outcome. Both go through the view's AppController
 * queue.
 */
package com.melvelia.advyteam.acc2assoc.menu;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MenuPresenter implements Presenter<MenuMvpView> {

    private MenuMvpView view;

    /**
     * Volley tag for the update request, used to cancel a still-queued earlier update before the
     * next is added.
     */
    private static final String GET_NUMBERS = "GET_NUMBERS";

    private String currentRegistrationNumber;

    @Override
    public void attachView(MenuMvpView menuMvpView) {
        view = menuMvpView;
        currentRegistrationNumber = view.getAppController().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber();
    }

    @Override
    public void detachView() {
        view = null;
    }


    void getNumbers() {
        // An anonymous TypeToken subclass keeps the type so GsonRequest can deserialize into
        // NotificationInfo; the success listener casts the result back.
        Type type = new TypeToken<NotificationInfo>() {
        }.getType();
        GsonRequest request = new GsonRequest(Api.SET_NOTIFICATION_IDEA + "/" + currentRegistrationNumber, type, Utils.getMapHeaders(),
                response -> view.setNotifsNumbers((NotificationInfo) response),
                error -> Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error));
        view.getAppController().addToRequestQueue(request);
    }

    void updateIdeaNotificationsNumber() {
        StringRequest request = new StringRequest(Request.Method.POST, Api.UPDATE_NOTIFICATIONS,
                response -> Log.e("Success", "Update ideation notifications number success"),
                error -> Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return currentRegistrationNumber.getBytes();
            }
        };
        // Cancelling by tag first means an update still waiting from a previous tap is dropped in
        // favour of this one.
        view.getAppController().cancelPendingRequests(GET_NUMBERS);
        view.getAppController().addToRequestQueue(request, GET_NUMBERS);
    }
}
