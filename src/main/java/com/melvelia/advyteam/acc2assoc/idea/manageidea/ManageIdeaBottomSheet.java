/*
 * Shows a bottom sheet with update and delete actions for one idea, reading the idea, its list
 * position and the category list from the fragment arguments. Delete asks for confirmation in an
 * alert and hands the idea to the shared IdeaPresenter. Update opens ManageIdeationView in update
 * mode with the same data. The sheet is set to fully expanded when it starts.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.idea.IdeaPresenter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.List;

public class ManageIdeaBottomSheet extends BottomSheetDialogFragment {

    private ConstraintLayout llUpdate, llDelete;
    private BottomSheetBehavior mBehavior;
    private List<Category> categories;
    private int position;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_manage_item, null);
        llUpdate = (ConstraintLayout) view.findViewById(R.id.ll_update);
        llDelete = (ConstraintLayout) view.findViewById(R.id.ll_delete);
        TextView tvUpdate = (TextView) view.findViewById(R.id.tv_update);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvUpdate.setText(R.string.modifier_idee);
        tvDelete.setText(R.string.supprimer_idee);
        bottomSheetDialog.setContentView(view);

        // Taken after setContentView, because only then does the inflated view have the sheet
        // container as its parent.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        // The arguments must hold "idea", "position" and "categories"; the position is kept so it
        // can be passed on with an update.
        Bundle bundle = getArguments();
        Idea idea = (Idea) bundle.getSerializable("idea");
        position = bundle.getInt("position");
        categories = (List<Category>) bundle.getSerializable("categories");
        onClickToDeleteIdea(idea);
        clickToUpdateIdea(idea);

        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the state in onStart, after super.onStart, applies it once the dialog is
        // showing, so the sheet opens at full height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onClickToDeleteIdea(final Idea idea) {
        llDelete.setOnClickListener(view -> {
            // The confirmation alert is built on the activity, so it stays on screen after this
            // sheet is dismissed on the next line.
            onClickToDelete(idea);
            dismiss();
        });
    }

    private void onClickToDelete(final Idea idea) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_idea)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(R.string.etes_sure_supprimer_idee)
                .setPositiveButton(R.string.valider,
                        (dialogInterface, i) -> {
                            // Deletion goes through the IdeaPresenter singleton rather than this
                            // fragment, so it can run after the sheet is gone.
                            IdeaPresenter.getInstance().deleteIdea(idea);
                            dialogInterface.dismiss();
                        })
                .setNegativeButton(R.string.annuler, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
        // Hides the sheet at once while the alert is on screen.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void clickToUpdateIdea(final Idea idea) {
        llUpdate.setOnClickListener(view -> onClickToUpdateIdea(idea));
    }

    private void onClickToUpdateIdea(Idea idea) {
        Intent intent = new Intent(getActivity(), com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeationView.class);
        intent.putExtra("idea", idea);
        intent.putExtra("action", "update");
        intent.putExtra("position", position);
        // The cast holds because this list was itself read with getSerializable.
        intent.putExtra("categories", (Serializable) categories);
        startActivity(intent);
        dismiss();
    }

}
