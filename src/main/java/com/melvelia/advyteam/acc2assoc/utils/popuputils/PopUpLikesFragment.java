/*
 * Full-screen dialog listing a post's likers, with a header showing the comment count that
 * switches back to the comments dialog. The likes, comment count, source, post id and album
 * position come from its arguments. All of them except the count are forwarded to a new
 * PopUpCommentsFragment, which reloads the comments itself. The latest instance is kept in a
 * static field exposed by getInstance.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.timeline.LikersAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopUpLikesFragment extends DialogFragment {
    /**
     * This class sets it in onCreateDialog and does not reset it on dismissal.
     */
    private static PopUpLikesFragment instance;
    private List<Like> likeEntities;

    public static PopUpLikesFragment getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        instance = this;
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.likers_popup_layout, null);
        builder.setView(v);
        ListView listView = v.findViewById(R.id.likersList);
        TextView commentsNumber = v.findViewById(R.id.commentsNumber);

        // Without arguments the list gets no adapter and the header no click handler.
        if (getArguments() != null){
            likeEntities = new ArrayList<>();
            int commentsNumberValue = getArguments().getInt("commentsNumber");
            String fromWhere = getArguments().getString("fromWhere");
            String postId = getArguments().getString("postId");
            // Unchecked cast from the Serializable argument. The same reference goes to the
            // adapter and back to the comments dialog.
            likeEntities = (List<Like>) getArguments().getSerializable("likes");
            // Shows the count the caller passed; it is not recomputed here.
            commentsNumber.setText(String.valueOf(commentsNumberValue));
            listView.setAdapter(new LikersAdapter(getContext(), likeEntities));
            ConstraintLayout headerCommentsLayout = v.findViewById(R.id.headerLayoutLikers);
            // Rebuilds the comments dialog's arguments, reading the album position from this
            // fragment's arguments at click time. It shows that dialog, then dismisses this one so
            // only one popup stays open.
            headerCommentsLayout.setOnClickListener(v1 -> {
                PopUpCommentsFragment commenters_list = new PopUpCommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("likes", (Serializable) likeEntities);
                bundle.putString("fromWhere",fromWhere);
                bundle.putString("postId",postId);
                bundle.putInt("pictureAlbumPosition", getArguments().getInt("pictureAlbumPosition"));
                commenters_list.setArguments(bundle);
                commenters_list.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "comments");
                getDialog().dismiss();
            });

        }
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets a tap outside the dialog dismiss it.
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Stretches the window to fill the screen once the dialog window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(width, height);
        }
    }
}
