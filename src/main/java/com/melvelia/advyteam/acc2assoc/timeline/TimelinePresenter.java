/*
 * Talks to the server for the timeline through Volley requests queued on the app controller: paged
 * feed loading, single-post loading, post deletion, and a cache-clearing call made when the
 * profile picture changes. Results go back to the attached TimelineMvpView, and some paths also
 * reach the screen through the static TimelineView instance, so both must be set up before a
 * request is made. Feed page requests carry the GET_FEED tag so that getPost can cancel them
 * before it loads one post.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TimelinePresenter implements Presenter<TimelineMvpView> {
    /**
     * Set by attachView and cleared by detachView; the response callbacks read it, so it must
     * still be attached when a request completes.
     */
    private TimelineMvpView view;
    /**
     * Queue tag for feed page requests; getPost cancels every request under it.
     */
    public static final String GET_FEED = "get_feed";

    @Override
    public void attachView(TimelineMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Method that gets a page of posts from the server
     */
    public void showFeedItems(final int page) {
        // Both the success and error callbacks dismiss this progress dialog, and so does a cancel.
        MelveliaProgress dialog = MelveliaProgress.create(TimelineView.getTimelineViewInstance().getContext())
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setSize(75, 75)
                .setDimAmount(0.5f)
                .show();
        Type postsType = new TypeToken<List<Feed>>() {
        }.getType();
        // The page number is appended right after POSTS_ALL_API and the size is fixed at 10, so
        // page 2 gives a URL ending in "2&size=10".
        GsonRequest getFeeds = new GsonRequest(Api.POSTS_ALL_API + page + "&size=10", postsType,
                Utils.getMapHeadersForSmart(),
                response -> {
                    dialog.dismiss();
                    // Page 0 means a fresh load (first open, refresh or the new-posts button), so
                    // the list is emptied before the posts are appended; later pages only append.
                    if (page == 0)
                        TimelineView.getTimelineViewInstance().getFeedItems().clear();
                    view.showFeedItemsTimeline((List<Feed>) response);
                    // The stored page becomes the next one to fetch; on error it is left
                    // unchanged, so the next scroll to the end asks for the same page again.
                    view.setPage(page + 1);
                }, error -> {
            dialog.dismiss();
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        }) {
            @Override
            public void cancel() {
                // A cancelled request (see getPost) calls neither callback, so it dismisses here.
                super.cancel();
                dialog.dismiss();
            }
        };
        view.getAppController().addToRequestQueue(getFeeds, GET_FEED);
    }

    /**
     * Method that deletes a post on the server
     */
    public void deleteFeed(int position) {
        // The id comes from the post at position when the request is built; on success the item at
        // that index is removed and the adapter refreshed.
        StringRequest postRequestDelete = new StringRequest(Request.Method.DELETE,
                Api.POSTS_API + '/' + TimelineView.getTimelineViewInstance().getFeedItems().get(position).getId(),
                (String response) -> {
                    // post successfully deleted on server
                    TimelineView.getTimelineViewInstance().getFeedItems().remove(position);
                    TimelineView.getTimelineViewInstance().getListAdapter().notifyDataSetChanged();
                    //show toast
                    Toast.makeText(TimelineView.getTimelineViewInstance().getContext(), R.string.post_supprime_avec_succes, Toast.LENGTH_SHORT).show();
                }, error -> {
            // deleting post failed on server
            // show toast
            Toast.makeText(TimelineView.getTimelineViewInstance().getContext(), view.getAppController().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }
        };
        view.getAppController().addToRequestQueue(postRequestDelete);
    }

    /**
     * Method that listens for profile picture changes
     */
    public void changeProfileImageListener(String profilePicture) {
        // The cache request is only queued, not awaited; the local update below happens at once.
        clearWebCache();

        // update all items in feed that match current user
        User userCurrent = view.getAppController().getDataManager().getCurrentUser();
        for (Feed feed : view.getFeedItems()) {
            // Posts are matched to the current user by employee registration number, so every post
            // they authored shows the new picture without a reload.
            if (feed.getEmployee().getRegistrationNumber().equals(userCurrent.getEmployee().getRegistrationNumber())) {
                feed.getEmployee().setProfilePicture(profilePicture);
            }
        }
        view.getAdapter().notifyDataSetChanged();
    }

    /**
     * Method that clears web cache
     */
    private void clearWebCache() {
        // The response body is ignored and only failures are logged; this request sends
        // Utils.getMapHeaders instead of the getMapHeadersForSmart headers the other requests use.
        StringRequest updateCache = new StringRequest(Request.Method.GET, Api.CLEAR_CACHE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, error -> {
            Log.e("VolleyError", error.getMessage(), error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(updateCache);
    }

    /**
     * Method that gets one post from the server
     */
    public void getPost(String postId) {

        Type postType = new TypeToken<Feed>() {
        }.getType();
        GsonRequest getOnePost = new GsonRequest(Api.GET_POST + postId, postType,
                Utils.getMapHeadersForSmart(),
                response -> view.showOnePost(true, (Feed) response),
                error -> {
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    // A failure leads to showOnePost(false, null), which shows the not-found texts
                    // and an empty list instead of a post.
                    view.showOnePost(false, null);
                });

        //cancel pending feed requests before sending this one
        view.getAppController().getRequestQueue().cancelAll(GET_FEED);
        // Cancelling runs the cancel override in showFeedItems, which dismisses that request's
        // progress dialog; this request is tagged "notif_redirection", not GET_FEED.
        view.getAppController().addToRequestQueue(getOnePost, "notif_redirection");
    }

}
