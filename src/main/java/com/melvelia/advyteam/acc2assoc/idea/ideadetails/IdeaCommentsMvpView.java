/*
 * Callbacks the comments presenter uses to hand each network result back to the screen, each with
 * a success flag; the two getters give the presenter the app controller for queueing requests and
 * a context for its progress dialog.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.CommentIdea;
import com.melvelia.advyteam.acc2assoc.entities.IdeaCommentCustomized;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

import org.json.JSONObject;

public interface IdeaCommentsMvpView {
	void setUpListCommentors(boolean success, List<CommentIdea> comments);
	void commentDeleted(boolean success, int position);
	void commentAdded(boolean success, JSONObject response);
	void updateComment(boolean success, String body, int position);
	void updateRating(boolean success, JSONObject response, IdeaCommentCustomized comment);
	void addRating(boolean success, JSONObject response, IdeaCommentCustomized comment);
	AppController getAppControler();
	Context getContext();
}
