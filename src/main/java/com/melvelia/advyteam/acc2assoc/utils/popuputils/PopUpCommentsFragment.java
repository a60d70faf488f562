/*
 * Full-screen dialog that lists a post's comments and lets the user add, edit and delete them. A
 * header shows the like count and switches to the likes dialog. onCreateDialog reads the likes,
 * the source ("News", "Timeline", "Album" or "AlbumFirst"), the post id and the album position
 * from its arguments. It then attaches a presenter and starts loading; the presenter calls back
 * setUpCommentors and update. After each add, and after each delete from "Timeline", listeners
 * held by the EventData singleton are notified so other screens can adjust their comment counts.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Commentor;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUpCommentsFragment extends DialogFragment implements CommentorsMvpView {
    /**
     * This class sets it in onCreateDialog and does not reset it on dismissal, so it points at the
     * most recently created dialog.
     */
    public static PopUpCommentsFragment instance;
    private List<Like> likeEntities;
    /**
     * The same list object is given to the adapter, so every add, remove or set on it must be
     * followed by notifyDataSetChanged.
     */
    private List<Content> contentList;

    private ListView listView;
    private EditText writeComment;
    private AppCompatImageView sendComment;
    private CommentorsAdapter commentorsAdapter;
    private String fromWhere;

    private EventData eventData = EventData.getInstance();
    private String postId;
    /**
     * Static, so it is shared by all instances and holds the value from whichever dialog was
     * created last.
     */
    private static int pictureAlbumPosition;

    public static PopUpCommentsFragment getInstance() {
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
        View view = inflater.inflate(R.layout.commenters_popup_layout, null);
        builder.setView(view);
        listView = view.findViewById(R.id.commentsListView);
        ConstraintLayout headerLayout = view.findViewById(R.id.headerLayout);

        // Without arguments only the bare layout is shown: no adapter, presenter or click handlers
        // are set up.
        if (getArguments() != null) {
            likeEntities = (List<Like>) getArguments().getSerializable("likes");
            this.fromWhere = getArguments().getString("fromWhere");
            this.postId = getArguments().getString("postId");
            pictureAlbumPosition = getArguments().getInt("pictureAlbumPosition");
            // Starts empty; setUpCommentors fills it when the presenter's request returns.
            contentList = new ArrayList<>();

            // When opened from "News", the likes header is hidden.
            if("News".equals(fromWhere))
                headerLayout.setVisibility(View.GONE);

            ImageView imageLike = view.findViewById(R.id.im_like);
            sendComment = view.findViewById(R.id.btn_send);
            writeComment = view.findViewById(R.id.writeComment);
            TextView likersNumber = view.findViewById(R.id.likersNumber);
            imageLike.setVisibility(View.GONE);
            // Stacking from the bottom keeps the last rows, where new comments are appended, in
            // view.
            listView.setStackFromBottom(true);
            headerLayout.setOnClickListener(v -> clickToShowIntentLikersList());

            // With no likes list the count reads 0 and the header is disabled, so taps do not open
            // the likes dialog.
            if(likeEntities != null) {
                likersNumber.setText(String.valueOf(likeEntities.size()));
            }else {
                likersNumber.setText("0");
                headerLayout.setEnabled(false);
            }
            commentorsAdapter = new CommentorsAdapter(getContext(), contentList, fromWhere);
            listView.setAdapter(commentorsAdapter);
            // The presenter is attached before the fetch because its callbacks write to this view.
            // The send button's listener captures this same presenter instance.
            CommentorsAdapterPresenter setCommentorsPresenter = new CommentorsAdapterPresenter();
            setCommentorsPresenter.attachView(this);
            setCommentorsPresenter.getCommentorsList(this.postId);
            sendComment.setOnClickListener(v -> sendCommentClick(setCommentorsPresenter, postId));

        }
        return builder.create();
    }

    /**
     * Hands the same likes, post id, source and album position to the likes dialog, together with
     * the comment count, then dismisses this dialog.
     */
    private void clickToShowIntentLikersList() {
        PopUpLikesFragment likesPopup = new PopUpLikesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("likes", (Serializable) likeEntities);
        // The count is the number of rows loaded in this dialog, not a server total.
        bundle.putInt("commentsNumber", commentorsAdapter.getCount());
        bundle.putString("fromWhere", fromWhere);
        bundle.putString("postId", postId);
        bundle.putInt("pictureAlbumPosition", pictureAlbumPosition);
        likesPopup.setArguments(bundle);
        likesPopup.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "likes");
        getDialog().dismiss();
    }

    private void sendCommentClick(CommentorsAdapterPresenter setCommentorsPresenter, String postId){
        try {
            // Blank or whitespace-only input is ignored, but non-blank text is sent untrimmed. The
            // button stays disabled until update re-enables it on success or error, which prevents
            // duplicate posts while a request is pending.
            if (writeComment.getText().toString().trim().length() == 0)
                return;
            sendComment.setEnabled(false);
            setCommentorsPresenter.sendComment(postId, writeComment.getText().toString());
        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets a tap outside the dialog dismiss it.
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is stretched to fill the screen in both directions in onStart, once the
        // dialog window exists.
        Dialog dialog = getDialog();
        if (dialog != null ) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void setUpCommentors(Commentor commentor) {
        // The page is requested newest first. Reversing it in place puts the oldest comment at the
        // top, and the newest sits at the bottom, where the list is stacked.
        if (commentor != null && commentor.getContent() != null) {
            Collections.reverse(commentor.getContent());

            contentList.addAll(commentor.getContent());
        }

        commentorsAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Content content, boolean isError) {
        // Runs on both outcomes, so the button becomes usable again and the input is cleared even
        // when the post failed.
        sendComment.setEnabled(true);
        writeComment.setText("");
        if (!isError) {
            contentList.add(content);
            commentorsAdapter.notifyDataSetChanged();
            // Moves the list to its end, where the new comment was appended.
            listView.setSelection(contentList.size());
            // 0: news, 1: timeline, 2: first album picture, 3: album
            int position = -1;
            switch (fromWhere) {
                case "News":
                    position = 0;
                    break;
                case "Album":
                    position = 3;
                    break;
                case "Timeline":
                    position = 1;
                    break;
                case "AlbumFirst":
                    position = 2;
                    break;
            }
            switch (position) {
                case 1: {
                    // The timeline listener is called without a null check, while the show-image
                    // listener is called only when set.
                    eventData.getUpdateCommentsNumberListenerForTimeline().onCommentsUpdate(content.getId(), true);
                    if (eventData.getOnUpdateCommentsNumberListenerForShowImage() != null)
                        eventData.getOnUpdateCommentsNumberListenerForShowImage().onUpdate(content.getId(), true);
                    break;
                }
                case 0: {
                    // The count listener gets the total of rows now loaded, and the news listener
                    // gets the new comment's id.
                    eventData.getUpdateCommentsNumberListener().onCommentsUpdate(contentList.size());
                    eventData.getUpdateCommentsNumberForNewsListener().onCommentsUpdate(content.getId());
                    break;
                }
                case 3: {
                    // "Album" passes the stored picture position, whereas "AlbumFirst" below
                    // always passes 0.
                    eventData.getUpdateCommentsNumberListenerForAlbum().onCommentsUpdate(content.getId(), pictureAlbumPosition);
                    break;
                }
                case 2: {
                    eventData.getUpdateCommentsNumberListenerForAlbum().onCommentsUpdate(content.getId(), 0);
                    eventData.getUpdateCommentsNumberListenerForTimeline().onCommentsUpdate(content.getId(), true);
                    break;
                }
            }
        }else{
            // On failure only a toast is shown; the input was already cleared above.
            Toast.makeText(getContext(), getContext().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends a DELETE for the comment at the given position. Only after the server confirms is the
     * row removed locally. On success, only the "Timeline" source gets count notifications, as a
     * decrement; other sources get none.
     */
    public void deleteComment(final int position){
        // The id is read before the request so that the listeners can still get it after the row
        // has been removed from the list.
        final String idComment = contentList.get(position).getId();
        StringRequest delRequest = new StringRequest(Request.Method.DELETE, Api.COMMENTS_API + "/" +
                contentList.get(position).getId(),
                response -> {
                    contentList.remove(position);
                    commentorsAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getContext().getString(R.string.commentaire_supprime_avec_succes), Toast.LENGTH_SHORT).show();

                    if (fromWhere.equals("Timeline")) {
                        eventData.getUpdateCommentsNumberListenerForTimeline().onCommentsUpdate(idComment, false);
                        if (eventData.getOnUpdateCommentsNumberListenerForShowImage() != null)
                            eventData.getOnUpdateCommentsNumberListenerForShowImage().onUpdate(idComment, false);
                    }

                }, error -> Toast.makeText(getContext(), getContext().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };

        AppController.getInstance().addToRequestQueue(delRequest);

    }

    /**
     * Serialises the edited Content and PUTs it to the comments endpoint keyed by its
     * commented-object id. On success the row at the given position is replaced with this local
     * object rather than with the server's reply.
     */
    public void updateComment(final int position, final Content updatedContentItem){
        Type type = new TypeToken<Content>() {
        }.getType();
        String body = new Gson().toJson(updatedContentItem, type);
        JsonObjectRequest postRequest = null;
        try {
            postRequest = new JsonObjectRequest(Request.Method.PUT, Api.COMMENTS_API + "/" + updatedContentItem.getCommentedObjectId(),
                    new JSONObject(body), response -> {
                        Toast.makeText(getContext(), getContext().getString(R.string.commentaire_modifie_avec_succes), Toast.LENGTH_SHORT).show();
                        contentList.set(position, updatedContentItem);
                        commentorsAdapter.notifyDataSetChanged();

                    }, error -> {
                Log.e(getContext().getString(R.string.volley_error), error.getMessage(), error);
                Toast.makeText(getContext(), getContext().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getMapHeaders();
                }
            };
        } catch (JSONException e) {
            Log.e(getContext().getString(R.string.json_error), e.getMessage(), e);
        }
        getAppController().addToRequestQueue(postRequest);
    }
}
