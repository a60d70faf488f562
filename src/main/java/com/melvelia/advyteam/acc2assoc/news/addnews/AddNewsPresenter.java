/*
 * Sends a news item from the add or edit screen to the server. addNews picks the path: an item
 * with no new image goes straight to updateNews for an edit, and a chosen file is handed to
 * AsynckTaskUploadFromNews. saveNews sends a POST and updateNews sends a PUT. Both turn the view's
 * News into JSON with Gson, and on success they notify the shared EventData listener and navigate
 * back. Every path reads the view field, so attachView must run first.
 */
package com.melvelia.advyteam.acc2assoc.news.addnews;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadFromNews;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewsPresenter implements Presenter<AddNewsMvpView> {

  private static final String ERROR = "error";
  /**
   * Holds the presenter that was built or attached most recently, and the static getter returns
   * it. Each constructor call or attachView call overwrites it.
   */
  private static AddNewsPresenter addNewsPresenterInstance;
  private AddNewsMvpView view;
  /**
   * Shared singleton whose news-update listener is notified after each successful POST or PUT.
   */
  private EventData eventData = EventData.getInstance();

  AddNewsPresenter() {
    addNewsPresenterInstance = this;
  }

  @Override public void attachView(AddNewsMvpView view) {
    // Registering again here means the attached presenter is the one the static getter returns,
    // even if another instance was constructed after it.
    addNewsPresenterInstance = this;
    this.view = view;
  }

  public static AddNewsPresenter getAddNewsPresenterInstance() {
    return addNewsPresenterInstance;
  }

  @Override public void detachView() {
    // The methods below dereference view, including inside the request callbacks, so they are
    // valid only while a view is attached.
    view = null;
  }

  /**
   * An empty or null file is accepted only for "update", which sends the PUT and keeps the current
   * picture. Any other action without a file closes the spinner, shows a toast and sends nothing.
   * A non-empty file is handed to AsynckTaskUploadFromNews instead.
   */
  void addNews(String attachedFile, String action, Bitmap thumb) throws JSONException {
    if (attachedFile == null  || attachedFile.isEmpty()  ) {
      // action must be non-null here, because equals is called on it directly.
      if(action.equals("update")) {
        attachedFile = "";
        updateNews(attachedFile);
      }else {
        view.dismissProgress();
        Toast.makeText(view.getAppController(), "Vous devez choisir une image", Toast.LENGTH_LONG)
            .show();
      }
    } else {
      new AsynckTaskUploadFromNews( attachedFile,action,thumb).execute();
    }
  }

  /**
   * The cover's upload failed: the spinner goes and the user is told to try again.
   */
  public void uploadFailed() {
    view.dismissProgress();
    Toast.makeText(view.getAppController(), R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
  }

  /*
  * Update news
  *
  * */
  public void updateNews(String attachedFile) throws JSONException {
    News news = view.getNewsGson();
    // An empty path leaves the picture's current file unchanged, so the PUT keeps the existing
    // image.
    if(!attachedFile.isEmpty()) {
      news.getPictureDTO().setAttachedFile(attachedFile);
    }
    Gson gson = new Gson();
    String out = gson.toJson(news);
    // The Gson output is parsed again into a JSONObject because JsonObjectRequest takes its body
    // in that form.
    JSONObject jsonObject = new JSONObject(out.toString());
    JsonObjectRequest req = new JsonObjectRequest(
        Request.Method.PUT, Api.NEWS_API, jsonObject,

        response -> {
          view.dismissProgress();
          Toast.makeText(view.getAppController().getApplicationContext(),
              view.getAppController().getString(R.string.news_modifiee_avec_succes), Toast.LENGTH_SHORT).show();
          // Passes false here and true in saveNews, so the listener can tell an edit from a newly
          // added item.
          eventData.getNewsUpdateListener().onNewsUpdate(news,false);
          view.goBackToNewsList();

        }, error -> {
      view.dismissProgress();
      Log.e("error update news", error.getMessage(), error);
      Toast.makeText(view.getAppController().getApplicationContext(),
          view.getAppController().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
    }) {

      @Override public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are rebuilt from Utils on every send of this request.
        return Utils.getMapHeaders();
      }
    };
    AppController.getInstance().addToRequestQueue(req);
  }

  public void saveNews(String attachedFile) throws JSONException {
    News news = view.getNewsGson();
    // A new item starts with an empty population list before the uploaded file path is set.
    news.getPictureDTO().setPopulation(new ArrayList<>());
    news.getPictureDTO().setAttachedFile(attachedFile);
    Gson gson = new Gson();

    String out = gson.toJson(news);
    JSONObject jsonObject = new JSONObject(out.toString());

    JsonObjectRequest req = new JsonObjectRequest(
        Request.Method.POST, Api.NEWS_API, jsonObject,

        response -> {
          view.dismissProgress();
          try {
            Toast.makeText(view.getAppController().getApplicationContext(),
                view.getAppController().getString(R.string.news_ajoutee_avec_succes), Toast.LENGTH_SHORT).show();
            // The server-assigned id and start date are copied onto the local object, with the
            // current user's employee attached to the picture. This lets the listener receive the
            // saved item without a reload.
            news.setId(response.getString("id"));
            news.setPublishStartDate(response.getString("publishStartDate"));
            Employee employee = AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
            news.getPictureDTO().setEmployee(employee);
            eventData.getNewsUpdateListener().onNewsUpdate(news,true);
            view.goBackToNewsList();
          } catch (JSONException e) {
            Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage(), e);
          }
        }, error -> {
      // On a failed POST the spinner closes but, unlike in updateNews, no message is shown to the
      // user.
      Log.e("e", error.getMessage(), error);
      view.dismissProgress();
    }) {

      @Override public Map<String, String> getHeaders() throws AuthFailureError {
        return Utils.getMapHeaders();
      }
    };
    view.getAppController().addToRequestQueue(req);
  }
}
