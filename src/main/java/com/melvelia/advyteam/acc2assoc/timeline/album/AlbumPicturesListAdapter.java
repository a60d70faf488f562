/*
 * Binds an album post to a list: row 0 shows the album's author, publish time, text and counters,
 * and each later row shows one picture, with row n mapped to picture n - 1. Each bind reads the
 * like and comment lists of the Feed or Picture to fill the counters, and picks the like icon by
 * whether the current user's employee id appears among the likers. Taps on the counters open
 * comment or like popups, and taps on the like area send a like as a PUT carrying the serialized
 * entity, or an unlike as a GET, through the app's Volley queue. Likes are put into the in-memory
 * lists before a like request is sent and taken out again if it fails. Successful changes are
 * reported through EventData listeners together with the album's feed position, and the like
 * button's current drawable is what decides whether a tap likes or unlikes.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.entities.Picture;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.reaction.Emoji;
import com.melvelia.advyteam.acc2assoc.reaction.FacebookNotificationBadge;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpLikesFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the album Feed whose pictures back the rows, plus the hosting activity for inflating
 * views, loading drawables and showing popups; the separate context is used for toasts, string
 * lookups, profile intents and the likes popup.
 */
public class AlbumPicturesListAdapter extends BaseAdapter {
    /**
     * Sent as "fromWhere" by the header row's popups, while picture rows send "Album" plus a row
     * position, so the popups can tell the two targets apart.
     */
    private static final String ALBUM_FIRST = "AlbumFirst";
    protected AlbumDetailsView activity;
    protected LayoutInflater inflater;
    private Context context;
    private List<Picture> pictureEntities;
    private Feed albumFeedItem;

    /**
     * Both collaborators come from app-wide singletons and are read when the adapter is created;
     * eventData supplies the listeners that are told about like changes.
     */
    private DataManager dataManager = AppController.getInstance().getDataManager();
    private EventData eventData = EventData.getInstance();
    /**
     * Index of this album in the caller's feed, passed unchanged to every EventData callback so
     * the caller can update the matching entry.
     */
    private int feedPosition;
    /**
     * Read once in the constructor and used for new Like entities and for the registration number
     * in picture like payloads; the unlike paths read the current user again instead.
     */
    private final Employee currentEmployee;

    public AlbumPicturesListAdapter(AlbumDetailsView activity, Feed albumFeedItem, Context context, int feedPosition) {
        this.activity = activity;
        this.albumFeedItem = albumFeedItem;
        // Row binding reads pictures through this field, while some like paths call
        // albumFeedItem.getPictures() each time.
        this.pictureEntities = albumFeedItem.getPictures();
        this.context = context;
        this.feedPosition = feedPosition;
        this.currentEmployee = dataManager.getCurrentUser().getEmployee();
    }

    // first row is the album header, the others are its pictures
    @Override
    public int getCount() {
        // For example, an album with 3 pictures gives 4 rows: row 0 is the header, and rows 1 to 3
        // show pictures 0 to 2.
        return pictureEntities.size() + 1;
    }

    @Override
    public Object getItem(int location) {
        // Indexes the picture list with the raw row number, with no header offset applied.
        return this.albumFeedItem.getPictures().get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder;

        // The inflater is created on the first bind from the activity and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated only when the list has none to recycle; a recycled view brings back
        // its holder through the tag, so the lookups below run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_details_feed_item, null);

            viewHolder = new AlbumViewHolder();
            viewHolder.llAlbumDescription = convertView.findViewById(R.id.ll_album_description);
            viewHolder.feedAlbumImage = convertView.findViewById(R.id.fiv_feed_album_image);

            viewHolder.nbLikesComments = convertView.findViewById(R.id.nb_like_comment_layout);

            viewHolder.likeCommentLayout = convertView.findViewById(R.id.like_comment_layout);

            viewHolder.nbComments = convertView.findViewById(R.id.nb_comments);
            viewHolder.nbLikes = convertView.findViewById(R.id.nb_likes);
            // The badge's emoji is set once at inflation, because every row shows the same kind of
            // reaction.
            viewHolder.nbLikes.setEmoji(Emoji.LOVE);

            viewHolder.btnLike = convertView.findViewById(R.id.like_btn_album);
            viewHolder.llNbComments = convertView.findViewById(R.id.nb_ll_comment);
            viewHolder.llNbLikes = convertView.findViewById(R.id.nb_ll_like);
            viewHolder.llLikes = convertView.findViewById(R.id.ll_album_picture_like);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        // Starts each bind from the unliked icon; both branches below then set the icon from the
        // data, so a recycled row never keeps the icon from its last use.
        viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
        if (position == 0) {

            // Must run before goToCollaboratorProfile, because the name and profile picture views
            // are only looked up and stored in the holder inside this call; a holder that has
            // never bound row 0 has them as null.
            setUpAlbumForFirstPosition(convertView, viewHolder);

            goToCollaboratorProfile(viewHolder, albumFeedItem.getEmployee().getId());
        } else {


            setUpForOtherPositions(position, viewHolder);

        }

        return convertView;
    }

    /**
     * Fills a picture row from picture position - 1 and wires its click handlers; every handler
     * captures this position, so it still targets the same picture when tapped later.
     */
    private void setUpForOtherPositions(int position, AlbumViewHolder viewHolder) {
        viewHolder.llAlbumDescription.setVisibility(View.GONE);
        viewHolder.feedAlbumImage.setVisibility(View.VISIBLE);
        // A null comment list shows "0" instead of failing.
        if (pictureEntities.get(position - 1).getComments() != null) {
            viewHolder.nbComments.setText(String.valueOf(pictureEntities.get(position - 1).getComments().size()));
        } else {
            viewHolder.nbComments.setText("0");
        }


        // The image URL is the picture's attached-file value appended to the base64 image
        // endpoint.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE + pictureEntities.get(position - 1).getAttachedFile(),
                viewHolder.feedAlbumImage, AppController.getInstance().getOptions());

        // The likes counter is hidden when the list is null or empty, so a zero badge is never
        // shown.
        if (albumFeedItem.getPictures().get(position - 1).getLikes() != null && albumFeedItem.getPictures().get(position - 1).getLikes().size() != 0) {
            viewHolder.nbLikes.setNumber(albumFeedItem.getPictures().get(position - 1).getLikes().size());
            viewHolder.llNbLikes.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nbLikes.setNumber(0);
            viewHolder.llNbLikes.setVisibility(View.GONE);
        }

        // The filled icon means the current user's employee id is among this picture's likers; it
        // is also the state that sendLikeImageAlbum reads to choose between like and unlike.
        if (setUpLikeIconForAlbumPicture(dataManager.getCurrentUser(), albumFeedItem.getPictures().get(position - 1))) {
            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));

        } else {
            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));

        }

        viewHolder.feedAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole album and the row position, which is one more than the
                // picture's index in the album.
                Intent intent = new Intent(activity, FullAlbumPictureActivity.class);
                intent.putExtra("album", albumFeedItem);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });

        // This view, likeCommentLayout and llNbComments all open the same comments popup with the
        // same arguments: the picture's likes, its id as "postId", and the row position as
        // "pictureAlbumPosition".
        viewHolder.nbLikesComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) pictureEntities.get(position - 1).getLikes());

            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position);
            bundle.putString("postId", pictureEntities.get(position - 1).getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");

        });

        viewHolder.likeCommentLayout.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) pictureEntities.get(position - 1).getLikes());

            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position);
            bundle.putString("postId", pictureEntities.get(position - 1).getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");
        });

        viewHolder.llNbComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) pictureEntities.get(position - 1).getLikes());

            bundle.putString("fromWhere", "Album");
            bundle.putInt("pictureAlbumPosition", position);
            bundle.putString("postId", pictureEntities.get(position - 1).getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");
        });

        // The likes popup opens only when the picture has a like list; "commentsNumber" is the
        // comment count, or 0 when the comment list is null.
        viewHolder.llNbLikes.setOnClickListener(v -> {
            if (pictureEntities.get(position - 1).getLikes() != null) {
                List<String> comments = pictureEntities.get(position - 1).getComments();
                if (comments != null) {
                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) pictureEntities.get(position - 1).getLikes());

                    bundle.putString("fromWhere", "Album");
                    bundle.putInt("pictureAlbumPosition", position);
                    bundle.putString("postId", pictureEntities.get(position - 1).getId());
                    bundle.putInt("commentsNumber", comments.size());

                    popUpLikesFragment.setArguments(bundle);
                    // Casts the context, so this tap works only when the adapter was given a
                    // FragmentActivity as its context.
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                } else {
                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) pictureEntities.get(position - 1).getLikes());

                    bundle.putString("fromWhere", "Album");
                    bundle.putInt("pictureAlbumPosition", position);
                    bundle.putString("postId", pictureEntities.get(position - 1).getId());
                    bundle.putInt("commentsNumber", 0);

                    popUpLikesFragment.setArguments(bundle);
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                }
            }
        });

        // One tap handler covers both directions; sendLikeImageAlbum picks like or unlike from the
        // button's icon, and a JSONException while building the payload is only logged.
        viewHolder.llLikes.setOnClickListener(v -> {
            try {
                System.out.println("likeee image album");
                sendLikeImageAlbum(position, viewHolder);
            } catch (JSONException e) {
                Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage());

            }

        });
    }

    /**
     * Both the author name and the profile picture open the author's profile by employee id; the
     * views must already be in the holder, which setUpAlbumForFirstPosition ensures.
     */
    private void goToCollaboratorProfile(AlbumViewHolder viewHolder, String employeeId) {
        viewHolder.name.setOnClickListener(view -> {
            Intent intent = new Intent(context, ProfileView.class);
            intent.putExtra("id_employee", employeeId);
            context.startActivity(intent);
        });

        viewHolder.profilePic.setOnClickListener(view -> {
            Intent intent = new Intent(context, ProfileView.class);
            intent.putExtra("id_employee", employeeId);
            context.startActivity(intent);

        });
    }

    /**
     * Fills the header row from the album Feed itself rather than from a picture: it shows the
     * description block, hides the picture view and wires popups and likes to the post as a whole.
     */
    private void setUpAlbumForFirstPosition(View convertView, AlbumViewHolder viewHolder) {
        viewHolder.llAlbumDescription.setVisibility(View.VISIBLE);
        viewHolder.feedAlbumImage.setVisibility(View.GONE);

        // Same counter rules as picture rows: a null comment list shows "0", and no likes hides
        // the likes counter.
        if (albumFeedItem.getComments() != null) {
            viewHolder.nbComments.setText(String.valueOf(albumFeedItem.getComments().size()));
        } else {
            viewHolder.nbComments.setText("0");
        }


        if (albumFeedItem.getLikes() != null && albumFeedItem.getLikes().size() != 0) {
            viewHolder.nbLikes.setNumber(albumFeedItem.getLikes().size());
            viewHolder.llNbLikes.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nbLikes.setNumber(0);
            viewHolder.llNbLikes.setVisibility(View.GONE);
        }

        if (setUpLikeIcon(dataManager.getCurrentUser(), albumFeedItem)) {
            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));

        } else {
            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));

        }

        // The header views are looked up on every header bind and kept in the holder, so the
        // profile click wiring that follows can reach them.
        viewHolder.name = convertView.findViewById(R.id.tv_album_name);
        viewHolder.profilePic = convertView.findViewById(R.id.riv_album_profile_picture);
        viewHolder.timestamp = convertView.findViewById(R.id.tv_album_time);
        viewHolder.statusMsg = convertView.findViewById(R.id.tv_album_status);

        // The display name is the first and last name joined by one space.
        viewHolder.name.setText(albumFeedItem.getEmployee().getFirstName() + " " + albumFeedItem.getEmployee().getLastName());

        String timeAgo = Utils.getTimeAgo(albumFeedItem.getPublishDate()).toString();

        viewHolder.timestamp.setText(timeAgo);

        // TextUtils.isEmpty treats null and "" alike, so an album without text hides the status
        // line completely.
        if (!TextUtils.isEmpty(albumFeedItem.getBody())) {
            viewHolder.statusMsg.setText(albumFeedItem.getBody());
            viewHolder.statusMsg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusMsg.setVisibility(View.GONE);
        }

        // The author picture is loaded from a different base endpoint than the album pictures.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE_RH + albumFeedItem.getEmployee().getProfilePicture()
                , viewHolder.profilePic, AppController.getInstance().getOptions());

        // The header popups send the album's likes and post id with ALBUM_FIRST, and they carry no
        // "pictureAlbumPosition", unlike the picture rows.
        viewHolder.nbLikesComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) albumFeedItem.getLikes());
            bundle.putString("fromWhere", ALBUM_FIRST);
            bundle.putString("postId", albumFeedItem.getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");

        });

        viewHolder.likeCommentLayout.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) albumFeedItem.getLikes());
            bundle.putString("fromWhere", ALBUM_FIRST);
            bundle.putString("postId", albumFeedItem.getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");

        });

        viewHolder.llNbComments.setOnClickListener(v -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) albumFeedItem.getLikes());
            bundle.putString("fromWhere", ALBUM_FIRST);
            bundle.putString("postId", albumFeedItem.getId());

            popUpCommentsFragment.setArguments(bundle);
            popUpCommentsFragment.show(this.activity.getSupportFragmentManager(), "comments");

        });

        // Same rule as for pictures: the popup opens only when the album has a like list, and
        // "commentsNumber" falls back to 0 when there are no comments.
        viewHolder.llNbLikes.setOnClickListener(v -> {
            if (albumFeedItem.getLikes() != null) {
                List<String> comments = albumFeedItem.getComments();
                if (comments != null) {


                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) albumFeedItem.getLikes());
                    bundle.putString("fromWhere", ALBUM_FIRST);
                    bundle.putString("postId", albumFeedItem.getId());
                    bundle.putInt("commentsNumber", comments.size());

                    popUpLikesFragment.setArguments(bundle);
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                } else {

                    PopUpLikesFragment popUpLikesFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) albumFeedItem.getLikes());
                    bundle.putString("fromWhere", ALBUM_FIRST);
                    bundle.putString("postId", albumFeedItem.getId());
                    bundle.putInt("commentsNumber", 0);

                    popUpLikesFragment.setArguments(bundle);
                    popUpLikesFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                }
            }
        });

        // A JSONException while building the album like payload is logged together with its stack
        // trace.
        viewHolder.llLikes.setOnClickListener(v -> {
            try {
                System.out.println("likeee full album");
                sendLikeToAlbum(viewHolder, albumFeedItem);
            } catch (JSONException e) {
                Log.e(context.getString(R.string.json_error), e.getMessage(), e);
            }
        });

    }

    /**
     * The spinner is shown before any request and dismissed in the success and error callbacks of
     * both branches, so the screen stays dimmed until the server answers.
     */
    private void sendLikeToAlbum(AlbumViewHolder viewHolder, Feed albumFeedItem) throws JSONException {
        MelveliaProgress melveliaProgress = MelveliaProgress.create(activity)
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .show();


        // The orange drawable means not yet liked, so this branch likes; any other icon sends the
        // unlike request instead.
        if (viewHolder.btnLike.getBackground().getConstantState()
                .equals(ContextCompat.getDrawable(context, R.drawable.ic_like_orange).getConstantState())) {
            // The like is added to the album's list before the request, so the serialized Feed
            // sent in the PUT body already contains it.
            Like like = getLikeEntity();
            List<Like> likes = albumFeedItem.getLikes();
            if (likes == null) {
                likes = new ArrayList<>();
            }
            likes.add(like);

            albumFeedItem.setLikes(likes);
            // serializeNulls keeps null fields in the JSON, so the server gets every Feed field,
            // including empty ones.
            String json = new GsonBuilder().serializeNulls().create().toJson(albumFeedItem);
            // Lambdas need an effectively final variable and likes may be reassigned above, so
            // this copy refers to the list handed to setLikes.
            List<Like> finalLikes = likes;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                    Api.POSTS_LIKE_API,
                    new JSONObject(json),
                    response -> {
                        viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));
                        this.notifyDataSetChanged();
                        // Success marks the icon as liked, redraws the rows and tells the listener
                        // about the new like for this feed position.
                        eventData.getUpdateAlbumLikesNumber().onLikeDislike("like", like, feedPosition);
                        melveliaProgress.dismiss();
                    },
                    error -> {
                        if (error.networkResponse != null) {
                            Log.e("error", "this is like Error Response: " + error.networkResponse.statusCode);
                        }
                        // On failure the optimistic like is removed from the list again; the icon
                        // was never changed, so it still shows unliked.
                        finalLikes.remove(like);
                        melveliaProgress.dismiss();

                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request gets its headers from Utils.getMapHeaders when Volley sends it.
                    return Utils.getMapHeaders();

                }

            };
            AppController.getInstance().addToRequestQueue(request);

        } else { //send dislike request
            Employee currentEmployee = dataManager.getCurrentUser().getEmployee();
            String requestUrl = Api.POSTS_DISLIKE_API;
            // The unlike URL is the base endpoint followed by the post id, "/registrationnumber/"
            // and the user's number; for example post "p7" and number "R12" give base +
            // "p7/registrationnumber/R12".
            requestUrl += albumFeedItem.getId() + "/" + "registrationnumber" + "/"
                    + currentEmployee.getRegistrationNumber();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    requestUrl, null,
                    response -> {

                        // The local list is changed only after the server confirms, unlike the
                        // like path, which changes it first.
                        removeLikeFromFeed(albumFeedItem, currentEmployee.getRegistrationNumber());
                        viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
                        eventData.getUpdateAlbumLikesNumber().onLikeDislike("dislike", null, feedPosition);

                        this.notifyDataSetChanged();
                        melveliaProgress.dismiss();
                    }, error -> {
                if (error.networkResponse != null) {
                    Log.e("error", "this is dislike Error Response: " + error.networkResponse.statusCode);
                }
                // A failed unlike changes neither the data nor the icon; it only logs the status
                // code when one exists and closes the spinner.
                melveliaProgress.dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getMapHeaders();
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Removes every like carrying this registration number, duplicates included; it uses the
     * iterator's remove because removing inside a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeLikeFromFeed(Feed albumFeedItem, String registrationNumber) {
        List<Like> likes = albumFeedItem.getLikes();
        Iterator<Like> iterator = likes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRegistrationNumber().equals(registrationNumber)) {
                iterator.remove();
            }
        }
        albumFeedItem.setLikes(likes);
    }

    /**
     * Position is the adapter row, so the picture is picture position - 1; the row's current icon
     * decides whether this call likes or unlikes.
     */
    public void sendLikeImageAlbum(int position, AlbumViewHolder viewHolder) throws JSONException {

        System.out.println("position to like : " + position);
        // Objects.equals compares the constant states without failing when the button's state is
        // null; the position check keeps the header row out of the picture like path.
        if (Objects.equals(viewHolder.btnLike.getBackground().getConstantState(),
                ContextCompat.getDrawable(activity, R.drawable.ic_like_orange).getConstantState()) && position > 0) {

            // A like still waiting for its answer is already in the list: a second tap sends none.
            if (setUpLikeIconForAlbumPicture(dataManager.getCurrentUser(), albumFeedItem.getPictures().get(position - 1))) return;
            Like like = getLikeEntity();

            // As with album likes, a new list is made when the picture has none, and the like is
            // added before the PUT so that it is part of the serialized picture.
            List<Like> likes = albumFeedItem.getPictures().get(position - 1).getLikes();
            if (likes == null) {
                likes = new ArrayList<>();
            }
            likes.add(like);
            this.albumFeedItem.getPictures().get(position - 1).setLikes(likes);
            this.albumFeedItem.getPictures().get(position - 1).setAttachedPicture("blob:https://app.example/74f2c4fe-b1cc-4d49-ba3e-59654be14c5c");

            String json = new GsonBuilder().serializeNulls().create().toJson(albumFeedItem.getPictures().get(position - 1));
            JSONObject jsonObject = new JSONObject(json);
            // The picture payload also carries the user's registration number at the top level,
            // which the album payload does not.
            jsonObject.put("registrationNumber", currentEmployee.getRegistrationNumber());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                    Api.POSTS_LIKE_API,
                    jsonObject,
                    response -> {
                        // The icon is flipped from what it shows when the answer arrives; only the
                        // change to filled also redraws the list.
                        if (viewHolder.btnLike.getBackground().getConstantState().equals(
                                ContextCompat.getDrawable(activity, R.drawable.ic_like_filled).getConstantState())) {
                            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
                        } else {
                            viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));
                            this.notifyDataSetChanged();
                        }
                        // The listener gets the picture's index, position - 1, rather than the row
                        // number.
                        eventData.getUpdateAlbumPictureLikes().onAlbumPictureLikeDislike("like", like, feedPosition, position - 1);

                    },
                    error -> {
                        Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
                        // On failure a toast is shown and the optimistic like is removed from the
                        // picture's current list.
                        this.albumFeedItem.getPictures().get(position - 1).getLikes().remove(like);
                        if (error.networkResponse != null) {
                            Log.e("error", "this is news Error Response: " + error.networkResponse.statusCode);
                        }

                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getMapHeaders();

                }

            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            // The unlike branch works with the picture index directly; for row 3 that is picture
            // 2.
            int imagePosition = position - 1;
            Employee currentEmployee = dataManager.getCurrentUser().getEmployee();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    Api.POSTS_DISLIKE_API + pictureEntities.get(imagePosition).getId() + "/" + "registrationnumber" + "/"
                            + currentEmployee.getRegistrationNumber(),
                    null, response -> {
                // As for the album, the like is removed locally only after a successful answer,
                // and the listener then gets "dislike" with no Like object.
                removeLikeFromAlbumPicture(pictureEntities.get(imagePosition), currentEmployee.getRegistrationNumber());
                viewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
                this.notifyDataSetChanged();
                eventData.getUpdateAlbumPictureLikes().onAlbumPictureLikeDislike("dislike",
                        null,
                        feedPosition,
                        imagePosition);
            }, error -> {
                // A failed unlike shows a retry toast and leaves the data and icon as they were.
                Toast.makeText(context, context.getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
                if (error.networkResponse != null) {
                    Log.e("error", "this is news Error Response: " + error.networkResponse.statusCode);
                }

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return Utils.getMapHeaders();
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Same removal rule as removeLikeFromFeed, applied to one picture's likes.
     */
    private void removeLikeFromAlbumPicture(Picture picture, String registrationNumber) {
        List<Like> likes = picture.getLikes();
        Iterator<Like> iterator = likes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRegistrationNumber().equals(registrationNumber)) {
                iterator.remove();
            }
        }
        picture.setLikes(likes);
    }

    @NonNull
    private Like getLikeEntity() {
        // The calendar is set to GMT, so the fields below are UTC and match the "Z" suffix.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Builds an ISO-8601 timestamp with fixed-width fields; Calendar.MONTH counts from zero,
        // so the +1 turns index 2 into "03", and 7 milliseconds become "007".
        String strDate = String.format("%04d", cal.get(Calendar.YEAR)) + "-"
                + String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "-"
                + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)) + "T"
                + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", cal.get(Calendar.MINUTE)) + ":"
                + String.format("%02d", cal.get(Calendar.SECOND)) + "."
                + String.format("%03d", cal.get(Calendar.MILLISECOND)) + "Z";
        // The new like records the employee and their registration number, which removeLike* later
        // match on.
        return new Like("", strDate, currentEmployee, currentEmployee.getRegistrationNumber());
    }

    /**
     * Cached on each inflated row through setTag; the four header text and picture fields are
     * filled only when that row binds position 0, and stay null on rows that never have.
     */
    private static class AlbumViewHolder {
        private ExpandableTextView name;
        private ExpandableTextView timestamp;
        private ExpandableTextView statusMsg;
        private CircularImageView profilePic;
        private ImageView feedAlbumImage;
        private LinearLayout llAlbumDescription;
        private RelativeLayout nbLikesComments;
        private RelativeLayout likeCommentLayout;
        private TextView nbComments;
        private FacebookNotificationBadge nbLikes;
        private ImageView btnLike;

        LinearLayout llNbLikes;
        LinearLayout llNbComments;
        private LinearLayout llLikes;
    }

    /**
     * True when any like on the album has the current user's employee id; a null or empty list
     * gives false.
     */
    private boolean setUpLikeIcon(User currentUser, Feed albumFeedItem) {
        if (albumFeedItem.getLikes() != null && albumFeedItem.getLikes().size() > 0) {

            for (Like item : albumFeedItem.getLikes()) {
                if (item.getEmployee().getId().equals(currentUser.getEmployee().getId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same check for one picture; sendLikeImageAlbum also uses it to refuse a second like while
     * the user's like is already in the list.
     */
    private boolean setUpLikeIconForAlbumPicture(User currentUser, Picture albumPicture) {
        if (albumPicture.getLikes() != null && albumPicture.getLikes().size() > 0) {

            for (Like item : albumPicture.getLikes()) {
                if (item.getEmployee().getId().equals(currentUser.getEmployee().getId()))
                    return true;
            }
        }
        return false;
    }
}
