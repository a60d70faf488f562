/*
 * Offers edit and delete actions for one comment, chosen by "position" within the serialized
 * "comment" list in the fragment arguments. Edit opens an alert dialog prefilled with the
 * comment's body. Confirming it writes the new body into the list entry and sends it to the
 * IdeaCommentsPresenter singleton. Delete asks for confirmation and then calls deleteComment. The
 * sheet is hidden while either dialog is shown; mBehavior is set in onCreateDialog and used in
 * onStart and by both actions.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.CommentIdea;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class ManageCommentIdeationBottomSheet extends BottomSheetDialogFragment {

    private ConstraintLayout llUpdate, llDelete;
    /**
     * Obtained from the sheet view's parent, which exists only after setContentView.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Index into the comment list from the arguments; the delete confirmation also sends it to the
     * presenter.
     */
    private int position;
    /**
     * Set when the edit dialog opens; hideKeyboard depends on it.
     */
    private Context context;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View sheetView = View.inflate(getContext(), R.layout.bottom_sheet_manage_item, null);

        llUpdate = sheetView.findViewById(R.id.ll_update);
        llDelete = sheetView.findViewById(R.id.ll_delete);
        TextView updateTextView = sheetView.findViewById(R.id.tv_update);
        TextView deleteTextView = sheetView.findViewById(R.id.tv_delete);
        updateTextView.setText(R.string.modifier_com_post);
        deleteTextView.setText(R.string.delete_com_post);
        dialog.setContentView(sheetView);

        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        Bundle bundle = getArguments();
        // The arguments must hold a "comment" list and a "position" int that indexes into it.
        List<CommentIdea> comments = (List<CommentIdea>) bundle.getSerializable("comment");
        position = bundle.getInt("position");
        // The delete listener captures the comment object at that index when the dialog is
        // created.
        onClickToDeleteComment(comments.get(position));
        clickToUpdateComment(comments, position);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully expanded instead of at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void clickToUpdateComment(List<CommentIdea> comments, int position) {
        llUpdate.setOnClickListener(v -> {
            onClickToUpdateIdea(comments, position);
        });

    }

    private void onClickToUpdateIdea(List<CommentIdea> comments, int position) {
        // hideKeyboard runs only from this dialog's buttons, which fire after this assignment.
        context = getContext();
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.edit_comment_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(mView);
        final EditText editText = mView.findViewById(R.id.editTextDialogUserInput);
        editText.setText(comments.get(position).getCommentCustomized().getBody());
        // Places the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        // Définissez un message de boîte de dialogue et tirez le boutons
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Valider", (dialog, id) -> {
                    // Because the dialog is not cancelable, it closes only through one of its two
                    // buttons, and each hides the keyboard first.
                    hideKeyboard();
                    setOnUpdateIdeaComment(comments, position, editText.getText().toString());
                })
                .setNegativeButton("Annuler", (dialog, id) -> {
                    hideKeyboard();
                    dialog.cancel();
                });

        // Créez une boîte de dialogue d'alerte et affiche-le
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The sheet is hidden, not dismissed, while the edit dialog is up; the confirm path
        // dismisses it afterwards.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        alertDialog.show();
    }

    private void onClickToDeleteComment(CommentIdea comment) {
        llDelete.setOnClickListener(v -> {
            onClickToDelete(comment);
            // The confirmation dialog is built on the activity, so it stays up after the sheet is
            // dismissed here.
            dismiss();
        });
    }

    private void onClickToDelete(CommentIdea comment) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.delete_idea);
        alertDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialog.setMessage(R.string.question_delete_comment);
        alertDialog.setPositiveButton(R.string.valider, (dialogInterface, i) -> {
            // Sends the captured comment and the argument position to the presenter.
            IdeaCommentsPresenter.getInstance().deleteComment(comment, position);
            dialogInterface.dismiss();
        });
        alertDialog.setNegativeButton(R.string.annuler, (dialogInterface, i) ->
                dialogInterface.dismiss()
        );
        alertDialog.show();
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void setOnUpdateIdeaComment(List<CommentIdea> commentIdeaArrayList, int position, String newBody) {
        // The shared list entry is changed locally first; its id, the new body and the position
        // are then sent to the presenter.
        commentIdeaArrayList.get(position).getCommentCustomized().setBody(newBody);
        IdeaCommentsPresenter.getInstance().updateCommentOfIdea(commentIdeaArrayList.get(position).getCommentCustomized().getId(), newBody, position);
        dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input manager or the fragment view is null, the keyboard is left as it is.
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

}
