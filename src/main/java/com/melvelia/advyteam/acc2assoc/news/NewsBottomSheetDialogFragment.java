/*
 * Bottom sheet offering update and delete actions for one News passed in through its arguments.
 * onCreateDialog inflates the sheet and sets it as the dialog content. It then takes the
 * BottomSheetBehavior from the sheet's container and wires both click handlers around the News.
 * Update opens the edit screen with the News attached. Delete asks for confirmation and then calls
 * the shared NewsPresenter instance. onStart expands the sheet, and each action hides it.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.news.addnews.AddNewsView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NewsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private ConstraintLayout llUpdateNews;
    private ConstraintLayout llDeleteNews;
    /**
     * Behavior of the sheet's container. onCreateDialog creates it, and onStart and both click
     * handlers later use it to expand or hide the sheet.
     */
    private BottomSheetBehavior mBehavior;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_manage_item, null);

        llUpdateNews = view.findViewById(R.id.ll_update);
        llDeleteNews = view.findViewById(R.id.ll_delete);

        TextView tvUpdate = view.findViewById(R.id.tv_update);
        TextView tvDelete = view.findViewById(R.id.tv_delete);

        tvUpdate.setText(R.string.modifier_news);
        tvDelete.setText(R.string.supprimer_news);

        dialog.setContentView(view);

        // The inflated view only gets a parent once setContentView has run, so this lookup has to
        // come after it.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        Bundle bundle = getArguments();
        // Precondition: the arguments hold a Serializable News under the "news" key, which
        // NewsPresenter.showBottomSheet supplies.
        News news = (News) bundle.getSerializable("news");

        deleteNewsOnClick(news);
        onClickDetailAndUpdate(news);

        return dialog;
    }

    private void onClickDetailAndUpdate(News news) {
        llUpdateNews.setOnClickListener(v -> {
            Intent updateIntent = new Intent(getContext(), AddNewsView.class);
            updateIntent.putExtra("news", news);
            // The edit screen starts for a result with request code 13 and the News as its "news"
            // extra, and the sheet then hides.
            startActivityForResult(updateIntent, 13);
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
    }

    private void deleteNewsOnClick(News news) {
        llDeleteNews.setOnClickListener(v -> {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
            builder.setMessage(R.string.etes_sure_delete_news)
                    .setPositiveButton(R.string.valider, (dialog, which) -> {
                        // This reaches the presenter through its static instance, which is
                        // whichever NewsPresenter was last constructed or attached.
                        NewsPresenter newsPresenterInstance = NewsPresenter.getNewsPresenterInstance();
                        newsPresenterInstance.deleteNews(news);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss())
                    .show();
            // The sheet hides as soon as the confirmation dialog appears, whichever answer is
            // given later.
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The sheet opens fully expanded every time the fragment starts, not at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
