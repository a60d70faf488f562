/*
 * Shows a bottom sheet of actions for one timeline post: an edit row, visible only when the
 * "isCurrentUser" argument is true, and a delete row. The arguments must hold the feed list under
 * "feeditem" and the post index under "position". onCreateDialog reads them and wires both rows
 * through onClick, and onStart expands the sheet. Editing opens ManageFeedView with that post,
 * while deleting asks for confirmation and then calls deleteFeed on the presenter reached through
 * the static TimelineView instance.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class TimelineBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Behavior of the sheet's container, set in onCreateDialog and used by onStart and both click
     * handlers to expand or hide the sheet.
     */
    private BottomSheetBehavior mBehavior;
    private ConstraintLayout llUpdatePost, llDeletePost;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialogBuilder = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View sheetView = View.inflate(getContext(), R.layout.bottom_sheet_manage_item, null);
        llUpdatePost = (ConstraintLayout) sheetView.findViewById(R.id.ll_update);
        llDeletePost = (ConstraintLayout) sheetView.findViewById(R.id.ll_delete);
        TextView tvUpdate = sheetView.findViewById(R.id.tv_update);
        TextView tvDelete = sheetView.findViewById(R.id.tv_delete);
        tvUpdate.setText(R.string.modifier_publication);
        tvDelete.setText(R.string.supprimer_publication);
        dialogBuilder.setContentView(sheetView);
        // The parent exists only after setContentView has placed the view in the dialog's sheet
        // container, so this lookup must follow that call.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        Bundle args = getArguments();
        // Arguments must be set before the dialog is created; the list and index are handed to the
        // click listeners rather than kept in fields.
        ArrayList<Feed> feedlist = (ArrayList<Feed>) args.getSerializable("feeditem");
        int positionPost = args.getInt("position");
        if (args.getBoolean("isCurrentUser"))
            llUpdatePost.setVisibility(View.VISIBLE);
        else
            llUpdatePost.setVisibility(View.GONE);
        onClick(feedlist, positionPost);
        return dialogBuilder;
    }

    private void onClick(ArrayList<Feed> feedlist, int positionPost) {
        llDeletePost.setOnClickListener(v -> onClickDeletePost(positionPost));
        llUpdatePost.setOnClickListener(v -> onClickUpdatePost(feedlist, positionPost));
    }

    private void onClickUpdatePost(ArrayList<Feed> feedlist, int positionPost) {
        Intent intent = new Intent(getActivity(), ManageFeedView.class);
        Bundle bundle = new Bundle();
        // positionPost must be a valid index into the list passed in the arguments.
        bundle.putSerializable("feed_item_to_update", feedlist.get(positionPost));
        bundle.putInt("position_to_update", positionPost);
        intent.putExtras(bundle);
        startActivity(intent);
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onClickDeletePost(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((getActivity()));
        alertDialogBuilder.setTitle(R.string.supprimer_publication);
        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setMessage(R.string.question_delete_post);
        alertDialogBuilder.setPositiveButton(R.string.valider, (dialog, which) -> {
            // Deletion goes through the presenter of the current TimelineView, which removes the
            // post from its list only when the server request succeeds.
            TimelineView.getTimelineViewInstance().getTimelinePresenter().deleteFeed(position);
            dialog.dismiss();
        });
        alertDialogBuilder.setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanding at start shows both rows at once instead of the sheet's default peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
