/*
 * Full-screen popup for reading, adding and rating an idea's comments, held as a shared singleton
 * that serves as the view of an IdeaCommentsPresenter. onShowPopup wires the layout, creates a
 * fresh presenter and adapter, requests the comment list and preselects the user's earlier rating.
 * Sending a comment chains calls: setComment, then commentAdded posts a new rating (addRating) or
 * an updated one (sendRating) depending on hasRated, and only that second callback appends the
 * comment to the list and clears the input. Results are also pushed through EventData listeners so
 * other screens can refresh comment counts and ratings.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.CommentIdea;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.entities.IdeaCommentCustomized;
import com.melvelia.advyteam.acc2assoc.entities.Rating;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaCommentsPopUp implements IdeaCommentsMvpView{

	/**
	 * Created on the first getInstance call; each onShowPopup overwrites its context, idea,
	 * presenter and widget fields, so only the most recently shown popup is wired to this object.
	 */
	public static IdeaCommentsPopUp instance;
	private Context context;
	/**
	 * The same list object the adapter reads, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<CommentIdea> commentsList;//liste des commentaires
	private AppController appController;
	private Employee currentEmployee;
	private TextView tvNoComments, tvSend;
	private EditText etIdeaComment;
	private ListView lvComments;
	/**
	 * currentRating and hasRated record whether the user already rated this idea; they choose
	 * between posting a new rating and updating the existing one.
	 */
	private Rating currentRating;
	private boolean hasRated;
	private Idea idea;
	private IdeaCommentsPresenter presenter;
	private IdeaCommentsAdapter adapter;
	private ImageButton ibNext, ibPrevious;
	private RatingBar rbCurrentRating;
	private EventData eventData;
	private MelveliaProgress progress;


	public static IdeaCommentsPopUp getInstance(){
		if(instance == null){
			instance = new IdeaCommentsPopUp();
		}
		return instance;
	}


	public void onShowPopup(View popUpAnchor, Context context, Idea idea) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.idea_comments_popup, null, false);

		this.context=context;
		this.idea=idea;

		progress = MelveliaProgress
				.create(context)
				.setSize(75, 75)
				.setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
				.setCancellable(true)
				.setDimAmount(0.5f);

		appController=AppController.getInstance();
		currentEmployee = appController.getDataManager().getCurrentUser().getEmployee();

		// A new presenter per show; attachView also makes it the presenter's static instance,
		// reachable through IdeaCommentsPresenter.getInstance.
		presenter = new IdeaCommentsPresenter();
		presenter.attachView(this);

		eventData = EventData.getInstance();

		lvComments = (ListView) popupView.findViewById(R.id.lv_idea_comments);
		// Rows fill the list view from the bottom upward.
		lvComments.setStackFromBottom(true);
		tvNoComments = (TextView) popupView.findViewById(R.id.tv_pas_commentaire_idee);
		rbCurrentRating = (RatingBar) popupView.findViewById(R.id.rb_idea_add_rating);
		etIdeaComment = (EditText) popupView.findViewById(R.id.et_write_comment);

		ibPrevious = (ImageButton) popupView.findViewById(R.id.ib_previous);
		ibNext = (ImageButton) popupView.findViewById(R.id.ib_next);

		tvSend = (TextView) popupView.findViewById(R.id.tv_send_idea_notation) ;

		// Must run after the widget lookups above because it sets their visibility; it starts the
		// input area on the rating step.
		initilizeAddCommentView(context);

		// Starts empty; the getComments result fills it asynchronously through
		// setUpListCommentors.
		commentsList = new ArrayList<>();
		adapter = new IdeaCommentsAdapter(context, commentsList);
		lvComments.setAdapter(adapter);

		presenter.getComments(idea.getId());

		// On verifie si l'utilisateur a deja donnee une note pour cette idee
		List<Rating> ratingsForIdea = idea.getRatings();
		hasRated = false;

		// The loop does not stop at the first match, so if several ratings carry the user's
		// registration number the last one wins.
		for(int i =0 ; i < ratingsForIdea.size(); i++){
			if(currentEmployee.getRegistrationNumber().equals(ratingsForIdea.get(i).getRegistrationNumber())){
				hasRated = true;
				currentRating = ratingsForIdea.get(i);
			}
		}
		if(hasRated){
			// The stored value is cast to int, so a stored 3.5 shows as 3 stars.
			rbCurrentRating.setRating((int)currentRating.getRatingValue());
		}
		else{
			rbCurrentRating.setRating(0);
		}

		// Input is two steps: next hides the rating bar and shows the comment field and send
		// button, previous reverses it; the rating chosen on the first step is still read when
		// sending.
		ibNext.setOnClickListener(view -> {
			ibNext.setVisibility(View.GONE);
			ibPrevious.setVisibility(View.VISIBLE);
			rbCurrentRating.setVisibility(View.GONE);
			etIdeaComment.setVisibility(View.VISIBLE);
			tvSend.setVisibility(View.VISIBLE);
		});

		ibPrevious.setOnClickListener(view -> {
			ibNext.setVisibility(View.VISIBLE);
			ibPrevious.setVisibility(View.GONE);
			rbCurrentRating.setVisibility(View.VISIBLE);
			etIdeaComment.setVisibility(View.GONE);
			tvSend.setVisibility(View.GONE);
		});

		etIdeaComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Send is enabled only when the text is non-blank after trimming, so "   " keeps
				// it disabled and grey.
				if(charSequence.toString().trim().length()==0){
					tvSend.setEnabled(false);
					tvSend.setTextColor(context.getResources().getColor(R.color.gray));
				} else {
					tvSend.setEnabled(true);
					tvSend.setTextColor(context.getResources().getColor(R.color.blue_idea));
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// The progress dialog shown here stays up until commentAdded fails or a rating callback
		// dismisses it.
		tvSend.setOnClickListener(view -> {
			String commentBody = etIdeaComment.getText().toString().trim();

			hideKeyboard(popupView);

			progress.show();
			presenter.setComment(idea.getId(), commentBody);

		});


		setUpPopUp(popUpAnchor, context, popupView);

	}

	/**
	 * @Description initialiser la vue du textview d'ajout du commentaire
	 * */
	private void initilizeAddCommentView(Context context){
		ibNext.setVisibility(View.VISIBLE);
		ibPrevious.setVisibility(View.GONE);
		rbCurrentRating.setVisibility(View.VISIBLE);
		etIdeaComment.setVisibility(View.GONE);
		tvSend.setVisibility(View.GONE);

		tvSend.setEnabled(false);
		tvSend.setTextColor(context.getResources().getColor(R.color.gray));
	}


	/**
	 * @Description methode qui permet de configurer le PopUp
	 * */
	private void setUpPopUp(View popUpAnchor, Context context, View popupView){
		Point size = new Point();
		((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// Fills the screen both ways and is focusable so the comment field can take keyboard
		// input.
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Shown at the bottom of the anchor's window with a horizontal offset of 150 pixels.
		popupWindow.showAtLocation(popUpAnchor, Gravity.BOTTOM, 150,
				0);

	}

	@Override
	public AppController getAppControler(){
		return appController;
	}

	@Override
	public Context getContext() {
		return context;
	}


	@Override
	public void setUpListCommentors(boolean success, List<CommentIdea> comments) {
		// On success the list contents are replaced and the empty-state text toggled; on failure
		// only a toast is shown and the current list is kept.
		if(success)
		{
			commentsList.clear();
			commentsList.addAll(comments);
			adapter.notifyDataSetChanged();

			if(commentsList.size() == 0){
				lvComments.setVisibility(View.GONE);
				tvNoComments.setVisibility(View.VISIBLE);
			}
			else{
				lvComments.setVisibility(View.VISIBLE);
				tvNoComments.setVisibility(View.GONE);
			}
		}
		else{
			Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void commentDeleted(boolean success, int position) {
		if(success){

			// The comment id is read before the entry is removed, because removal shifts later
			// items down and position would then point at another comment.
			eventData.getUpdateIdeaCommentsNumberListener()
					.updateCommentsNumberForIdea(commentsList.get(position).getCommentCustomized().getId(), false);

			commentsList.remove(position);
			adapter.notifyDataSetChanged();

			// Only the empty case is handled here, since a deletion cannot turn an empty list into
			// a non-empty one.
			if(commentsList.size()==0){
				lvComments.setVisibility(View.GONE);
				tvNoComments.setVisibility(View.VISIBLE);
			}

		}
		else{
			Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void updateComment(boolean success, String body, int position) {
		if(success){
			// The body passed back by the presenter is the text that was sent, so the local row is
			// edited in place without a reload.
			commentsList.get(position).getCommentCustomized().setBody(body);
			adapter.notifyDataSetChanged();
		}
		else{
			Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void commentAdded(boolean success, JSONObject response) {

		//mettre a jour la liste des commentaires en fonction de la reponse de l'API
		if(success){
			// The parsed comment is carried through the rating request so the rating callback can
			// build the new row from it.
			Type type= new TypeToken<IdeaCommentCustomized>(){}.getType();
			IdeaCommentCustomized comment = new Gson().fromJson(response.toString(), type);


			// Si l'utilisateur n'a pas encore donné de note, on envoie sa réponse à l'API
			// sinon on met à jour la note donnée précédement
			if(!hasRated)
			{
				// The bar's float value is truncated to int, so 4.5 stars are sent as 4; the
				// current employee is serialized by Gson into a nested JSON object.
				float itemSelected = rbCurrentRating.getRating();
				JSONObject joIdeaRating = null;
				try{
					joIdeaRating= new JSONObject();
					joIdeaRating.put("employee",new JSONObject(new Gson().toJson(currentEmployee)));
					joIdeaRating.put("ratingValue",(int)itemSelected);
					progress.show();
					presenter.addRating(idea.getId(), joIdeaRating, comment);
				}catch (JSONException e) {
					Log.e(context.getString(R.string.json_error), e.getMessage(), e);
				}
			}
			else{
				// On remplace la note précédement envoyé par la nouvelle
				currentRating.setRatingValue(rbCurrentRating.getRating());
				JSONObject joRatings;
				try{
					joRatings = new JSONObject(new Gson().toJson(currentRating));
					progress.show();
					presenter.sendRating(joRatings, comment);
				}
				catch(JSONException e){
					Log.e(context.getString(R.string.json_error), e.getMessage(), e);
				}

			}

		}
		else{
			// Only the failure path dismisses progress here; on success the rating callbacks
			// dismiss it.
			progress.dismiss();
			Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void updateRating(boolean success, JSONObject response, IdeaCommentCustomized comment) {
		// Dismissed before checking success so the dialog never outlives the request.
		progress.dismiss();
		if(success)
		{
			Type type= new TypeToken<Rating>(){}.getType();
			Rating rating = new Gson().fromJson(response.toString(), type);
			// The server's returned rating replaces the cached one, so the next comment updates
			// that same rating.
			this.currentRating=rating;
			//créer un commentIdea pour mettre a jour la adapter du listView
			CommentIdea commentAddedToListView = new CommentIdea();
			commentAddedToListView.setEmployee(currentEmployee);
			commentAddedToListView.setRating(rating);
			commentAddedToListView.setCommentCustomized(comment);

			// The new comment appears in the list only after the rating round trip succeeds.
			commentsList.add(commentAddedToListView);
			adapter.notifyDataSetChanged();

			if(commentsList.size()>0)
			{
				lvComments.setVisibility(View.VISIBLE);
				tvNoComments.setVisibility(View.GONE);
			}

			// Clearing the text triggers onTextChanged, which disables send again;
			// initilizeAddCommentView then returns to the rating step.
			etIdeaComment.setText("");
			// Scrolls to the last index, for example position 4 when the list holds 5 comments.
			lvComments.smoothScrollToPosition(  commentsList.size() - 1);
			initilizeAddCommentView(context);

			//update the rating of the user's comments in the list
			for(int i = 0 ; i < commentsList.size() ; i++)
			{
				if(rating.getRegistrationNumber().equals(commentsList.get(i).getRating().getRegistrationNumber()))
					commentsList.get(i).setRating(rating);
			}

			// The count listener is called with the new comment's id and true, and the rating
			// listener receives the updated rating.
			eventData.getUpdateIdeaCommentsNumberListener().updateCommentsNumberForIdea(comment.getId(), true);
			eventData.getOnRatingUpdated().updateRating(rating);
		}
		else{

			Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void addRating(boolean success, JSONObject response, IdeaCommentCustomized comment) {
		progress.dismiss();
		//mettre a jour la liste des commentaires + lien entre les 2 vue
		//mettre a jour la vue qui contient les notes
		if(success)
		{
			// Set first so later comments from this popup take the update path through sendRating.
			hasRated=true;

			//transforme la reponse de l'API en objet Idea
			Type type= new TypeToken<Idea>(){}.getType();
			// The add-rating response is the whole idea, which replaces the cached one.
			idea = new Gson().fromJson(response.toString(), type);
			// Stays an empty Rating if none of the returned ratings has the user's registration
			// number.
			Rating currentRatingofCurrentIdea = new Rating();

			for(int i = 0 ; i < idea.getRatings().size(); i++){
				if(currentEmployee.getRegistrationNumber().equals(idea.getRatings().get(i).getRegistrationNumber()))
					currentRatingofCurrentIdea = idea.getRatings().get(i);
			}
			//créer un commentIdea pour mettre a jour la adapter du listView
			CommentIdea commentAddedToListView = new CommentIdea();
			commentAddedToListView.setEmployee(currentEmployee);
			commentAddedToListView.setRating(currentRatingofCurrentIdea);
			commentAddedToListView.setCommentCustomized(comment);

			commentsList.add(commentAddedToListView);
			adapter.notifyDataSetChanged();

			if(commentsList.size()>0)
			{
				lvComments.setVisibility(View.VISIBLE);
				tvNoComments.setVisibility(View.GONE);
			}

			etIdeaComment.setText("");
			lvComments.smoothScrollToPosition(  commentsList.size() - 1);
			initilizeAddCommentView(context);

			//update the rating of the user's comments in the list
			for(int i = 0 ; i < commentsList.size() ; i++)
			{
				if(currentRatingofCurrentIdea.getRegistrationNumber().equals(commentsList.get(i).getRating().getRegistrationNumber()))
				{
					commentsList.get(i).setRating(currentRatingofCurrentIdea);

					// currentRating is taken from the list match, so it is only set when at least
					// one row already carries the user's registration number.
					currentRating = currentRatingofCurrentIdea;
				}
			}

			// A second refresh is needed because the loop changed ratings after the earlier
			// notifyDataSetChanged; on failure this method only dismisses progress.
			adapter.notifyDataSetChanged();

			eventData.getOnRatingDetailsUpdate().updateIdea(idea);
		}
	}

	private void hideKeyboard(View v){
		// The window token comes from the given view; a null manager or view skips hiding.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(imm != null && v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
