/*
 * Supplies the pages of the full-screen album pager. Each page shows one picture loaded by URL,
 * its like and comment counts, and a like icon showing whether the current user liked it. Touch
 * areas on the page open comment or like pop-ups. urls and listPictures are read with the same
 * index. Tapping like adds a like locally and sends the picture as JSON in a PUT request through
 * the app's Volley queue. On success it fills the icon, increments the counter and forwards the
 * server's like list to EventData's album like callback; on failure the local like is removed.
 * Zoomed pictures stop the pager from swiping so the image can be panned.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.entities.Picture;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.imagezoom.ImageViewTouch;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpLikesFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingImageAdapter extends PagerAdapter {


    private DataManager dataManager = AppController.getInstance().getDataManager();
    private EventData eventData = EventData.getInstance();

    /**
     * Read once at construction. It supplies the registration number sent with each like request
     * and the employee placed in each new Like.
     */
    private final Employee currentEmployee;

    /**
     * getCount comes from this list, while listPictures is indexed by the same position, so both
     * lists must have the same length and order.
     */
    private List<String> urls;
    private LayoutInflater inflater;
    private List<Picture> listPictures;
    private Context context;

    /**
     * Its employee id is compared with each like's employee id to decide whether the like icon is
     * filled.
     */
    private User userEntity;


    public SlidingImageAdapter(Context context, List<String> urls, List<Picture> listPictures) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
        this.listPictures = listPictures;

        userEntity = AppController.getInstance().getDataManager().getCurrentUser();
        currentEmployee = dataManager.getCurrentUser().getEmployee();

    }


    /**
     * Removes the page view that instantiateItem added and returned as the page key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * Builds one page and runs five steps in order. It inflates the layout without a parent,
     * caches its views in a holder, and starts loading the image from Api.GET_BASE_64_IMAGE
     * followed by the URL. It then fills the counters and icon and attaches the listeners. Finally
     * it adds the view to the pager and returns it as the key that isViewFromObject compares
     * against.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Object instantiateItem(ViewGroup view, int position) {

        final View imageLayout = inflater.inflate(R.layout.slidingimages_layout, null);


        AlbumViewHolder albumViewHolder = setUpView(imageLayout);

        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + urls.get(position), albumViewHolder.mImage, AppController.getInstance().getOptions());
        setUpLikeAndComments(listPictures.get(position), albumViewHolder);
        setUpClickShowPopUp(position, albumViewHolder);
        setUpAddLike(position, albumViewHolder);

        view.addView(imageLayout);
        return imageLayout;
    }

    /**
     * Three areas open the comments pop-up with the same arguments. pictureAlbumPosition is
     * position + 1, because AlbumDetailsView's comment listener reserves 0 for the album. For
     * example, page 2 is sent as 3 and maps back to pictures index 2.
     */
    private void setUpClickShowPopUp(int position, AlbumViewHolder albumViewHolder) {

        //showCommentsPopUp
        albumViewHolder.nbLikesComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) listPictures.get(position).getLikes());
            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position + 1);
            bundle.putString("postId", listPictures.get(position).getId());
            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "comments");
        });

        //showCommentsPopUp
        albumViewHolder.likeCommentLayout.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) listPictures.get(position).getLikes());
            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position + 1);
            bundle.putString("postId", listPictures.get(position).getId());
            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "comments");
        });

        //showCommentsPopUp
        albumViewHolder.llNbComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("likes", (Serializable) listPictures.get(position).getLikes());
            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position + 1);
            bundle.putString("postId", listPictures.get(position).getId());
            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "comments");
        });

        //showPopUpLikes
        albumViewHolder.llNbLikes.setOnClickListener(v -> {
            // The likes pop-up opens only when the picture has a like list. commentsNumber is the
            // size of the comment list, or 0 when that list is null.
            if (listPictures.get(position).getLikes() != null) {
                List<String> comments = listPictures.get(position).getComments();

                if (comments != null) {

                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) listPictures.get(position).getLikes());
                    bundle.putString("fromWhere", "Album");
                    bundle.putInt("pictureAlbumPosition", position + 1);
                    bundle.putString("postId", listPictures.get(position).getId());
                    bundle.putInt("commentsNumber", comments.size());

                    popUpLikesFragment.setArguments(bundle);
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");

                } else {

                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) listPictures.get(position).getLikes());
                    bundle.putString("fromWhere", "Album");
                    bundle.putInt("pictureAlbumPosition", position + 1);
                    bundle.putString("postId", listPictures.get(position).getId());
                    bundle.putInt("commentsNumber", 0);


                    popUpLikesFragment.setArguments(bundle);
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                }

            }

        });
    }

    /**
     * If building the JSON body throws, the stack trace is printed and no request is sent.
     */
    private void setUpAddLike(int position, AlbumViewHolder albumViewHolder) {
        albumViewHolder.likeButton.setOnClickListener(v -> {
            try {
                sendLikeImageAlbum(position, albumViewHolder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private AlbumViewHolder setUpView(final View imageLayout) {
        AlbumViewHolder albumViewHolder = new AlbumViewHolder();
        albumViewHolder.mImage = imageLayout.findViewById(R.id.picture);
        albumViewHolder.btnLike = imageLayout.findViewById(R.id.like_btn_album);
        albumViewHolder.nbLikes = imageLayout.findViewById(R.id.nb_likes);
        albumViewHolder.nbComments = imageLayout.findViewById(R.id.nb_comments);
        albumViewHolder.likeCommentLayout = imageLayout.findViewById(R.id.like_comment_layout);
        albumViewHolder.llNbComments = imageLayout.findViewById(R.id.nb_ll_comment);
        albumViewHolder.likeButton = imageLayout.findViewById(R.id.ll_like);
        albumViewHolder.nbLikesComments = imageLayout.findViewById(R.id.lay_like_comments);
        albumViewHolder.llNbLikes = imageLayout.findViewById(R.id.ll_likes_number);

        // When the picture is zoomed beyond scale 1, the parent pager is stopped from intercepting
        // touches, so dragging pans the image instead of changing page. Returning false lets the
        // image view still handle the event itself.
        albumViewHolder.mImage.setOnTouchListener((v, event) -> {
            if (albumViewHolder.mImage.getScale() > 1.0f) {
                // Disable parent view's touch listener
                albumViewHolder.mImage.getParent().requestDisallowInterceptTouchEvent(true);


            } else {
                // If scale becomes 1, enable the listener again
                albumViewHolder.mImage.getParent().requestDisallowInterceptTouchEvent(false);

            }
            return false;
        });

        // The holder is stored as the view's tag, so the looked-up child views stay reachable from
        // the page view.
        imageLayout.setTag(albumViewHolder);
        return albumViewHolder;
    }

    /**
     * A null comment or like list is shown as "0". The icon is filled when the current user's
     * employee appears in the likes, and orange otherwise.
     */
    private void setUpLikeAndComments(Picture picture, AlbumViewHolder albumViewHolder) {
        if (picture.getComments() != null) {
            albumViewHolder.nbComments.setText("" + picture.getComments().size());
        } else {
            albumViewHolder.nbComments.setText("0");
        }

        if (picture.getLikes() != null) {
            albumViewHolder.nbLikes.setText("" + picture.getLikes().size());
        } else {
            albumViewHolder.nbLikes.setText("0");
        }

        if (setUpLikeIconForAlbumPicture(picture)) {

            albumViewHolder.btnLike.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_like_filled));
        } else {
            albumViewHolder.btnLike.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_like_orange));
        }
    }

    /**
     * Returns true as soon as any like's employee id equals the current user's employee id. A null
     * or empty list returns false.
     */
    private boolean setUpLikeIconForAlbumPicture(Picture picture) {
        if (picture.getLikes() != null) {
            if (picture.getLikes().size() > 0) {
                for (Like like : picture.getLikes()) {
                    if (like.getEmployee().getId().equals(userEntity.getEmployee().getId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Pages are keyed by their own root view, so the key matches when it is that same view.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    /**
     * No pager state is restored, and saveState returns null, so nothing is saved.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    /**
     * Acts only while the like button shows the orange drawable, which is compared by constant
     * state. Nothing is sent while the icon is filled.
     */
    public void sendLikeImageAlbum(int position, AlbumViewHolder albumViewHolder) throws JSONException {

        if (Objects.equals(albumViewHolder.btnLike.getBackground().getConstantState(), ContextCompat.getDrawable(this.context, R.drawable.ic_like_orange).getConstantState())) {

            // A like still waiting for its answer is already in the list: a second tap sends none.
            if (setUpLikeIconForAlbumPicture(listPictures.get(position))) return;
            Like like = getLike();

            List<Like> likes = listPictures.get(position).getLikes();
            if (likes == null) {
                likes = new ArrayList<>();
            }
            // The like is added before the request, so the picture sent to the server already
            // contains it. A null list is replaced by a new one first.
            likes.add(like);
            listPictures.get(position).setLikes(likes);

            listPictures.get(position).setAttachedPicture("blob:https://album-host.example/74f2c4fe-b1cc-4d49-ba3e-59654be14c5c");
            // serializeNulls makes fields that are null appear in the JSON as null instead of
            // being left out.
            final Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();

            String jsonData = gson.toJson(listPictures.get(position));

            JSONObject jsonObject = new JSONObject(jsonData);
            // The employee's registration number is added as an extra top-level field next to the
            // serialized picture.
            jsonObject.put("registrationNumber", currentEmployee.getRegistrationNumber());

            // Errors take back the like added above and are logged, with the HTTP status when a
            // response exists, otherwise the error message.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Api.POSTS_LIKE_API, jsonObject, response -> setUpLikeIconAfterLike(response, position, albumViewHolder), error -> {
                listPictures.get(position).getLikes().remove(like);
                Log.e("error", "this is news Error Response: " + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : error.getMessage()));
            }) {

                // Each request carries the headers built by Utils.getMapHeaders.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getMapHeaders();
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * Toggles the icon. If it is already filled, it only turns back to orange. Otherwise it turns
     * filled, reads the "likes" array from the response, increments the displayed count and passes
     * the list to EventData's album like callback.
     */
    private void setUpLikeIconAfterLike(JSONObject response, int position, AlbumViewHolder albumViewHolder) {

        if (albumViewHolder.btnLike.getBackground().getConstantState().equals(ContextCompat.getDrawable(this.context, R.drawable.ic_like_filled).getConstantState())) {
            albumViewHolder.btnLike.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_like_orange));
        } else {
            albumViewHolder.btnLike.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_like_filled));

            //get updated list of likes to update adapter
            Type listType_Like = new TypeToken<List<Like>>() {
            }.getType();
            List<Like> likes = new ArrayList<>();

            try {
                // If the response has no "likes" array, the JSONException is printed and an empty
                // list is forwarded.
                likes = new Gson().fromJson(response.getJSONArray("likes").toString(), listType_Like);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The new count is derived from the label text rather than from the list, so a label
            // of "4" becomes "5".
            int likesNumber = Integer.valueOf(albumViewHolder.nbLikes.getText().toString()) + 1;
            albumViewHolder.nbLikes.setText(String.valueOf(likesNumber));

            // The zero-based page position is passed on, and AlbumDetailsView uses it as the
            // picture index.
            eventData.getOnUpdateLikeIconAlbum().updateLikeIcon(position, likes);

        }

    }

    /**
     * Builds a Like for the current employee, stamped with the current GMT time as year-month-day,
     * "T", hours:minutes:seconds.milliseconds, then "Z". Calendar.MONTH counts from 0, so 1 is
     * added: a month value of 2 is written as "03".
     */
    @NonNull
    private Like getLike() {

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        String myDateGMT = String.format("%04d", cal.get(Calendar.YEAR)) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DATE))
                + "T" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE))
                + ":" + String.format("%02d", cal.get(Calendar.SECOND)) + "." + String.format("%03d", cal.get(Calendar.MILLISECOND)) + "Z";


        return new Like("", myDateGMT, currentEmployee, currentEmployee.getRegistrationNumber());
    }

    /**
     * Holds the views of one page, looked up once in setUpView and shared by the listeners of that
     * page.
     */
    private static class AlbumViewHolder {
        private ImageViewTouch mImage;
        private ImageView btnLike;
        private TextView nbLikes;
        private TextView nbComments;
        private ConstraintLayout likeCommentLayout;
        private ConstraintLayout likeButton;
        private ConstraintLayout nbLikesComments;
        private ConstraintLayout llNbComments;
        private ConstraintLayout llNbLikes;
    }
}
