/*
 * Bottom sheet offering to edit or delete one comment from a list passed in its arguments.
 * onCreateDialog inflates the sheet, reads the comment list, the selected position and an author
 * flag, hides the edit row for non-authors, and wires both rows through onClick. Each row opens an
 * AlertDialog; confirming calls updateComment or deleteComment on the PopUpCommentsFragment
 * singleton with the same position, and opening either dialog hides the sheet. mBehavior is set in
 * onCreateDialog and is then used by onStart and both click handlers.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class DialogManageCommentFragment extends BottomSheetDialogFragment
{
    //Layout view for Popup Menu
    private ConstraintLayout llUpdatePost;
    /**
     * Unlike the update row, this row is never hidden, so anyone who opens the sheet reaches the
     * delete prompt.
     */
    private ConstraintLayout llDeletePost;
    //Bottom sheet behavior
    private BottomSheetBehavior mBehavior;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // get the views and attach the listener
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with a null root, hence the suppressed lint warning; the dialog supplies the
        // parent when setContentView runs below.
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.bottom_sheet_manage_item, null);
        llUpdatePost = view.findViewById(R.id.ll_update);
        llDeletePost = view.findViewById(R.id.ll_delete);
        TextView tvUpdate = view.findViewById(R.id.tv_update);
        TextView tvDelete = view.findViewById(R.id.tv_delete);
        tvUpdate.setText(R.string.modifier_com_post);
        tvDelete.setText(R.string.delete_com_post);
        // set the content to the dialog
        dialog.setContentView(view);
        // Must follow setContentView: only then does the view have the bottom sheet container as
        // its parent, which BottomSheetBehavior.from needs.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The caller must set arguments holding a Content list under "commentitem", an int
        // "position" and a boolean "isCurrentUser"; with no arguments the reads below throw.
        Bundle arguments = this.getArguments();
        //Get the comments from bundle arguments
        ArrayList<Content> comments = (ArrayList<Content>) arguments.getSerializable("commentitem");
        // Get the position of the selected comment
        int position = arguments.getInt("position");
        // A missing flag reads as false, so the update row is hidden unless the caller marks the
        // user as author.
        boolean userIsAuthor = arguments.getBoolean("isCurrentUser");
        if (userIsAuthor)
        {
            llUpdatePost.setVisibility(View.VISIBLE);
        }
        else
        {
            llUpdatePost.setVisibility(View.GONE);
        }
        onClick(comments, position);
        return dialog;
    }

    /**
     * Handles the click on the Update or the delete view
     */
    private void onClick(ArrayList<Content> comments, int position)
    {
        // Both listeners capture the list and position given here, so each action targets the
        // comment chosen when the sheet was created.
        llDeletePost.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickDeleteComment(position);
            }
        });
        llUpdatePost.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickUpdateComment(comments, position);
            }
        });
    }

    /**
     * Handle the click on the update comment
     */

    private void onClickUpdateComment(ArrayList<Content> comments, int position)
    {
        LayoutInflater li = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.edit_comment_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // set the edit comment layout as the view of the alertDialog builder
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        // Prefills the editor with the body of the comment at position, e.g. position 2 shows the
        // third comment's text.
        userInput.setText(comments.get(position).getBody());
        // Puts the cursor after the last character so typing continues the existing text.
        userInput.setSelection(userInput.getText().length());
        // set dialog message set cancel not able
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                        // The new body is written into the Content held in this fragment's list
                        // before that same object is passed to updateComment.
                        Content comment = comments.get(position);
                        comment.setBody(userInput.getText().toString());
                        PopUpCommentsFragment.getInstance().updateComment(position, comment);
                        // Closes the bottom sheet fragment; the edit dialog closes itself when its
                        // button is pressed.
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener()
                {
                    // With setCancelable(false) above, back and outside taps are ignored, so this
                    // button and the confirm button are the only ways out; cancel leaves the
                    // comment untouched.
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // Only hides the sheet while the edit dialog is up; the fragment itself is dismissed after
        // a confirmed edit.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Handle click on the delete comment
     */
    private void onClickDeleteComment(int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_comment);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setMessage(R.string.question_delete_comment);
        builder.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Only the position is passed on; the comment list held here is not changed.
                PopUpCommentsFragment.getInstance().deleteComment(position);
                // Delete the comment and close the dialog
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        builder.show();
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Opens the sheet fully; mBehavior is already set because the dialog fragment runs
        // onCreateDialog before onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
