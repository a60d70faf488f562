/*
 * Renders each comment of an idea as a list row. getView inflates a row or reuses a recycled one,
 * then binds the commenter's name, comment body, relative date, rating and profile picture. A
 * manage icon shows only on rows whose author id matches the signed-in employee's id, and tapping
 * it opens a bottom sheet with the comment list and the row position. The adapter keeps the list
 * reference it was given, so the owner changes that list in place and calls notifyDataSetChanged
 * to refresh the rows.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.CommentIdea;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class IdeaCommentsAdapter extends BaseAdapter{

	private Context context;
	private List<CommentIdea> commentors;
	private LayoutInflater inflater;
	/**
	 * These widget fields hold the views of whichever row was bound last; setUpView reassigns them
	 * on every getView call, so they are only meaningful during that call.
	 */
	private TextView name, date;
	private ExpandableTextView comment;
	private CircularImageView image;
	private RatingBar rating;
	private ImageView ivManageIdeaComment;

	/**
	 * Read once at construction and compared with each comment author's id to decide whether the
	 * manage icon is shown.
	 */
	private String employeeId;


	public IdeaCommentsAdapter(Context context, List<CommentIdea> commentors) {
		this.context=context;
		this.commentors=commentors;
		employeeId = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getId();
	}

	@Override
	public int getCount() {
		return commentors.size();
	}

	@Override
	public Object getItem(int i) {
		return commentors.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift whenever comments are inserted or removed.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// The inflater is looked up on the first getView and reused for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// A recycled convertView skips inflation; the name, body, date and picture are rebound
			// below for the new item either way.
			convertView = inflater.inflate(R.layout.ideation_comment_item, null);
		}

		// setUpView must run first because the next two calls write to the fields it assigns from
		// this row.
		setUpView(convertView);
		setItemAttributes(this.commentors.get(i));
		setManageIvVisibility(i, convertView);

		// The listener is set again on every bind so a recycled row opens the sheet for its
		// current position i and not the one it showed before.
		ivManageIdeaComment.setOnClickListener(view -> {
			showBottomSheetToManageComment(i);
		});




		return convertView;
	}

	private void setManageIvVisibility(int position, View view){
		if (employeeId.equals(commentors.get(position).getEmployee().getId())){
			ivManageIdeaComment.setVisibility(View.VISIBLE);
		}
		else{
			ivManageIdeaComment.setVisibility(View.GONE);
		}
	}

	private void setUpView(View convertView){
		name = (TextView) convertView.findViewById(R.id.tv_idea_commentor_name);
		comment=(ExpandableTextView) convertView.findViewById(R.id.tv_idea_commentor_comment);
		rating = (RatingBar) convertView.findViewById(R.id.rb_idea_commentor_rating);
		date=(TextView) convertView.findViewById(R.id.tv_idea_commentor_date);
		image=(CircularImageView) convertView.findViewById(R.id.niv_idea_commentor_picture);
		ivManageIdeaComment = (ImageView) convertView.findViewById(R.id.iv_manage_comment_idea);
	}

	private void showBottomSheetToManageComment(int position){

		Bundle args = new Bundle();
		// The cast requires the list to be Serializable, as the ArrayList built by the popup is;
		// the sheet gets the whole list plus the position of the tapped row.
		args.putSerializable("comment", (Serializable) commentors);
		args.putInt("position", position);

		ManageCommentIdeationBottomSheet bottomSheet = new ManageCommentIdeationBottomSheet();
		bottomSheet.setArguments(args);

		// The context passed to the constructor must be a FragmentActivity here, or the cast
		// throws ClassCastException.
		FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
		bottomSheet.show(manager, "Dialog");
	}
	
	private void setItemAttributes(CommentIdea commentor){
		name.setText(commentor.getEmployee().getFirstName()+" "+commentor.getEmployee().getLastName());
		comment.setText(commentor.getCommentCustomized().getBody());
		// Utils turns the comment's date into a relative-time value whose string form is shown.
		date.setText(Utils.getDifferenceBetweenDate(commentor.getCommentCustomized().getDate()).toString());

		// The rating bar is only written when the comment carries a rating; the value is truncated
		// to int and set as progress.
		if(commentor.getRating() != null){
			rating.setProgress((int) commentor.getRating().getRatingValue());
		}


		// The picture address is the base image endpoint with the employee's profile picture value
		// appended, loaded through the app-wide image loader and display options.
		DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
				Api.GET_BASE_64_IMAGE_RH + commentor.getEmployee().getProfilePicture(),
				image, AppController.getInstance().getOptions());
	}

}
