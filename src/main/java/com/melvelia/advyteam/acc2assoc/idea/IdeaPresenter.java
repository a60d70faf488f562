/*
 * Builds and queues Volley requests for idea pages, categories, a single idea and deletion, and
 * reports each result to the attached view. attachView must run first: it stores the view, builds
 * the spinner used by deleteIdea and publishes this instance through getInstance. Every response
 * callback checks for a null view, because detachView may clear it while a request is still in
 * flight. The view's app controller supplies the request queue, and page requests carry a tag so
 * that loading a single idea can cancel them.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdeaPresenter implements Presenter<IdeaMvpView> {

    private IdeaMvpView view;
    /**
     * Set only in attachView, so getInstance returns null until a view has been attached, and
     * afterwards returns the presenter that was attached most recently.
     */
    private static IdeaPresenter ideationPresenter;
    private MelveliaProgress progress;
    /**
     * Queue tag put on every page request so getIdea can cancel the pending ones as a group.
     */
    private static final String GET_IDEATIONS = "GET_IDEATION";

    public IdeaPresenter() {
    }

    public static IdeaPresenter getInstance() {
        return ideationPresenter;
    }

    @Override
    public void attachView(IdeaMvpView mvpView) {
        // The dialog is bound to the view's context, so it only exists after attachView.
        progress = MelveliaProgress.create(mvpView.getContext())
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setDimAmount(0.5f);
        ideationPresenter = this;
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Posts the filter object as the body, with the page number in the query string, a fixed size
     * of 9 and newest first; page 2 therefore asks for items 18 to 26. Only the response's
     * "content" field is forwarded, as a string, or an empty string if it is absent. The last line
     * uses the view directly, so this must be called while attached.
     */
    void getIdeas(int page, JSONObject jsonObject) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Api.GET_FILTRED_IDEAS + "?page=" + page + "&size=9&sort=creationDate,desc",
                jsonObject,
                response -> {
                    if (view != null) view.showIdeas(true, response.optString("content"));
                },
                error -> {
                    if (view != null) view.showIdeas(false, null);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses getMapHeaders, while the other three requests here use
                // getMapHeadersForSmart.
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request, GET_IDEATIONS);
    }

    void getIdeasCategories() {
        // The anonymous TypeToken subclass keeps the List<Category> generic type at runtime so
        // GsonRequest can deserialize it; the response then needs an unchecked cast.
        Type token = new TypeToken<List<Category>>() {
        }.getType();
        GsonRequest request = new GsonRequest(
                Api.GET_IDEATION_CATEGORY,
                token,
                Utils.getMapHeadersForSmart(),
                response -> {
                    if (view != null) view.showCategories(true, (List<Category>) response);
                },
                error -> {
                    if (view == null) return;
                    view.showCategories(false, null);
                    // The string resource is used as the log tag.
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        view.getAppController().addToRequestQueue(request);
    }

    /**
     * Shows the spinner and sends a DELETE to the idea's URL. Success hands the same Idea object
     * back so the view can remove it from its list; failure passes null. The spinner is dismissed
     * on both paths, even when the view has been detached.
     */
    public void deleteIdea(final Idea ideationgToBeDeleted) {
        progress.show();
        StringRequest deleteIdeationRequest = new StringRequest(
                Request.Method.DELETE,
                Api.IDEATION_API + "/" + ideationgToBeDeleted.getId(),
                s -> {
                    progress.dismiss();
                    if (view != null) view.deleteIdeResponse(true, ideationgToBeDeleted);
                },
                volleyError -> {
                    progress.dismiss();
                    if (view != null) view.deleteIdeResponse(false, null);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }
        };
        view.getAppController().addToRequestQueue(deleteIdeationRequest);
    }

    public void getIdea(String ideaId) {
        Type token = new TypeToken<Idea>() {
        }.getType();
        GsonRequest ideaRequest = new GsonRequest(
                Api.IDEATION_API + "/" + ideaId,
                token,
                Utils.getMapHeadersForSmart(),
                response -> {
                    if (view != null) view.showOneIdea(true, (Idea) response);
                },
                error -> {
                    if (view == null) return;
                    view.showOneIdea(false, null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        // Drops any page request still queued, so a list page that arrives later cannot be
        // appended to the list after this single idea is shown.
        view.getAppController().getRequestQueue().cancelAll(GET_IDEATIONS);
        view.getAppController().addToRequestQueue(ideaRequest);
    }
}
