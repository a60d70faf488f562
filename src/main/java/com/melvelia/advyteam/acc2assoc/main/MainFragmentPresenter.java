/*
 * Sends two Volley requests on behalf of the attached view. One GETs notification info for the
 * current user's registration number and passes the result to setNumberNotificationUnseen. The
 * other PUTs the notification info with its count set to zero and reports success or failure to
 * the view. attachView must be called first, since both methods read the view to get the
 * AppController and the request queue.
 */
package com.melvelia.advyteam.acc2assoc.main;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MainFragmentPresenter implements Presenter<MainFragmentMvpView> {

  private MainFragmentMvpView view;

  @Override
  public void attachView(MainFragmentMvpView view) {
    this.view = view;
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  public void getUnseenNotificationNumber() {
    Type type = new TypeToken<NotificationInfo>() {
    }.getType();
    // The URL is the endpoint followed by the current user's registration number; errors are only
    // logged and the view is not notified.
    final GsonRequest mGsonRequest = new GsonRequest(
      Api.GET_NOTIFICATION_INFO + view.getAppController().getDataManager().getCurrentUser()
        .getEmployee()
        .getRegistrationNumber(),
      type,

      Utils.getMapHeaders(),

      response -> view.setNumberNotificationUnseen((NotificationInfo) response), error -> Log
      .e(view.getAppController().getString(
        R.string.volley_error),
        error.getMessage(), error));

    view.getAppController().addToRequestQueue(mGsonRequest);

  }

  public void setNotificationsSeen(NotificationInfo ni) {
    // The count is zeroed in the caller's own object before sending, so it already reads 0 even if
    // the request later fails.
    ni.setNotSeenNotifs(0);
    JsonObjectRequest req = new JsonObjectRequest(Request.Method.PUT,
      Api.SET_NOTIFICATIONS_SEEN, null,
      response -> {
        view.setNotificationsSeenSuccess(true);
      }, error -> {

      view.setNotificationsSeenSuccess(false);

    }
    ) {

      @Override
      public byte[] getBody() {
        // The body is the Gson JSON of the zeroed NotificationInfo, which replaces the null JSON
        // body given to the constructor.
        return new Gson().toJson(ni).getBytes();
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {

        // Sends the same headers as the GET request.
        return Utils.getMapHeaders();

      }
    };

    view.getAppController().addToRequestQueue(req);

  }



}
