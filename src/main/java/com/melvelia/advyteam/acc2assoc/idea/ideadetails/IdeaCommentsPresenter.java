/*
 * Sends the comment and rating requests for one idea through the app's Volley queue and reports
 * each outcome to the attached IdeaCommentsMvpView. attachView must run before any request method,
 * since it stores the view, builds the progress dialog and publishes this object as the static
 * instance. Each request adds headers from Utils.getMapHeadersForSmart. Delete and edit requests
 * show and dismiss the presenter's own progress dialog, while the add-comment and rating requests
 * leave progress handling to the view.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.CommentIdea;
import com.melvelia.advyteam.acc2assoc.entities.IdeaCommentCustomized;
import com.melvelia.advyteam.acc2assoc.entities.IdeaCommentsContent;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class IdeaCommentsPresenter implements Presenter<IdeaCommentsMvpView> {
	private IdeaCommentsMvpView view;
	/**
	 * The last presenter passed through attachView; null until then.
	 */
	private static IdeaCommentsPresenter instance;
	private MelveliaProgress progress;

	public static IdeaCommentsPresenter getInstance() {
		return instance;
	}

	@Override
	public void attachView(IdeaCommentsMvpView view) {
		this.view = view;
		instance = this;

		progress = MelveliaProgress
				.create(view.getContext())
				.setSize(75, 75)
				.setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
				.setCancellable(true)
				.setDimAmount(0.5f);
	}

	@Override
	public void detachView() {
		// Only the view is cleared; the static instance and the progress dialog keep pointing at
		// this presenter's state.
		this.view = null;
	}

	/**
	 * @Description recuperer la liste des commentaires d'une idee
	 */
	public void getComments(String ideaId)
	{
		Type type= new TypeToken<IdeaCommentsContent>(){}.getType();
		// The query string asks the server for newest first; a null parsed response produces no
		// callback, and an error reports failure with a null list.
		GsonRequest<IdeaCommentsContent> request = new GsonRequest<>(
				Api.GET_COMMENT_RATING_IDEA + ideaId + "?sort=date,desc",
				type, Utils.getMapHeadersForSmart(),
				response -> {
					if(response != null)
						view.setUpListCommentors(true, response.getContent());
					},
				error -> view.setUpListCommentors(false, null));
		view.getAppControler().addToRequestQueue(request);
	}

	/**
	 * @Description supprimer un commentaire d'une idee
	 */
	public void deleteComment(CommentIdea commentSelected, int position) {
		progress.show();
		// The id of the comment's customized part is appended to the delete address; an error
		// reports position -1 since no row is removed.
		StringRequest request = new StringRequest(Request.Method.DELETE, Api.IDA_DELETE_COMMENT+commentSelected.getCommentCustomized().getId(),
				response -> {
					progress.dismiss();
					view.commentDeleted(true, position);
				},
				error -> {
					progress.dismiss();
					view.commentDeleted(false, -1);
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getMapHeadersForSmart();
			}
		};
		view.getAppControler().addToRequestQueue(request);
	}

	/**
	 * @Description modifier le contenu d'un commentaire d'une idee
	 */
	public void updateCommentOfIdea(String oldCommentID, final String newComment, final int position){
		progress.show();

		// The empty JSONObject is only a placeholder: getBody sends the raw new comment text,
		// encoded with the platform default charset by String.getBytes().
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Api.IDEA_UPDATE_COMMENT+oldCommentID, new JSONObject(),
				response -> {
					progress.dismiss();
					view.updateComment(true, newComment, position);
				},
				error -> {
					progress.dismiss();
					view.updateComment(false, null, -1);
				}
		){
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError{
				return  Utils.getMapHeadersForSmart();
			}

			@Override
			public byte[] getBody() {
				return newComment.getBytes();
			}
		};

		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * @Description envoyer un commentaire pour une idee
	 */
	public void setComment(String idIdea, String comment){
		// Unlike the other endpoints, a slash separates the base address and the idea id; the body
		// is the raw comment text from getBody.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Api.IDEA_ADD_COMMENT+"/"+idIdea,
				new JSONObject(),
				response -> view.commentAdded(true, response),
				error -> {
					view.commentAdded(false, null);
					Log.e(view.getAppControler().getString(R.string.volley_error), error.getMessage(), error);
				}
		)
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError{
				return  Utils.getMapHeadersForSmart();
			}
			@Override
			public byte[] getBody() {
				return comment.getBytes();
			}
		};
		view.getAppControler().addToRequestQueue(request);
	}

	/**
	 * @Description met a jour la note d une idee
	 */
	public void sendRating(JSONObject joRating, IdeaCommentCustomized comment){
		// The PUT goes to a fixed ratings address, so the rating is identified by the JSON body,
		// which getBody returns as the same JSON text.
		JsonObjectRequest requestPuttRating = new JsonObjectRequest(Request.Method.PUT,
				Api.IDEA_RATINGS, joRating,
				response -> view.updateRating(true, response, comment),
				error -> {
					view.updateRating(false, null, null);
					Log.e(view.getAppControler().getString(R.string.volley_error), error.getMessage(), error);
				})
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				return  Utils.getMapHeadersForSmart();
			}

			@Override
			public byte[] getBody() {
				return joRating.toString().getBytes();
			}
		};
		view.getAppControler().addToRequestQueue(requestPuttRating);
	}


	/**
	 * @Description ajout de la note pour une idee
	 */
	public void addRating(String id, JSONObject joRatings, IdeaCommentCustomized comment){
		// The idea id is appended to the address and joRatings is the body; the view expects the
		// response to be the whole updated idea, and an error passes a null comment.
		JsonObjectRequest requestAddRating = new JsonObjectRequest(Request.Method.POST,
				Api.IDEA_ADD_RATING+id, joRatings,
				response -> view.addRating(true, response, comment),
				error -> {
					view.addRating(false, null, null);
					Log.e(view.getAppControler().getString(R.string.volley_error), error.getMessage(), error);
				})
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				return  Utils.getMapHeadersForSmart();
			}
		};

		view.getAppControler().addToRequestQueue(requestAddRating);
	}
}
