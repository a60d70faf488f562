/*
 * Loads and posts comments for a post over Volley and hands each result to an attached
 * CommentorsMvpView. getCommentorsList asks for the newest 50 comments and passes the parsed
 * Commentor page to setUpCommentors. sendComment posts the text together with the current user's
 * employee. It reports the created Content through update, or an empty Content with the error flag
 * set. attachView must run before either request, because both callbacks use the view field
 * directly.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.CommentToSend;
import com.melvelia.advyteam.acc2assoc.entities.Commentor;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentorsAdapterPresenter implements Presenter<CommentorsMvpView> {

    private CommentorsMvpView view;
    /**
     * Taken from the application singleton when the presenter is constructed.
     */
    private DataManager dataManager = AppController.getInstance().getDataManager();

    @Override
    public void attachView(CommentorsMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void getCommentorsList(String postId){
        Type type = new TypeToken<Commentor>() {
        }.getType();

        // Only page 0 of size 50, newest first, is requested, so a post with more comments shows
        // only its latest 50.
        GsonRequest<Commentor> req = new GsonRequest<>(Api.COMMENT_RELATED_TO_POST_API + "/" + postId +  "?page=0&size=50" + "&sort" +
                "=date,desc", type, Utils.getMapHeadersForSmart(), response -> {
            view.setUpCommentors(response);
        }, error -> Log.e("error", "this is news Error Response: " + error.getStackTrace()));
        // 30-second timeout and one retry; a backoff multiplier of 1.0 keeps the same timeout on
        // the retry.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req);
    }

    void sendComment(String postId, String comment) throws JSONException {
        CommentToSend commentRequest = getCommentToSend(comment);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Api.COMMENTS_API + "/" + postId
                , new JSONObject(new Gson().toJson(commentRequest))

                , response -> {
            if (response != null) {
                Type type = new TypeToken<Content>() {
                }.getType();
                // The reply is parsed into Content, then its employee is overwritten with the
                // current user's. The new row therefore shows the sender's name and picture
                // whatever employee data came back.
                Content content = new Gson().fromJson(response.toString(), type);
                content.setEmployee(dataManager.getCurrentUser().getEmployee());
                view.update(content, false);
            }
        }, error -> {
            // On failure an empty Content is passed with isError true, so the view still runs its
            // reset of the send button and input.
            view.update(new Content(), true);
            Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This request sends the headers from getMapHeaders, whereas the list request uses
                // getMapHeadersForSmart.
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }

    /**
     * Builds the POST payload from the comment text, sent as given (untrimmed), and the current
     * user's employee.
     */
    @NonNull
    private CommentToSend getCommentToSend(String comment) {
        User currentUser = dataManager.getCurrentUser();
        CommentToSend commentRequest = new CommentToSend();
        commentRequest.setBody(comment);
        commentRequest.setEmployee(currentUser.getEmployee());
        return commentRequest;
    }
}
