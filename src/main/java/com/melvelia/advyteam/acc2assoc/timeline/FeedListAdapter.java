/*
 * Binds a list of Feed posts to rows of the timeline_feed_item layout in a list view and wires
 * each row's click actions. getView reuses a FeedViewHolder kept as the row's tag, then fills it
 * in three fixed steps: author header and like listener, then body text and type-specific media
 * (album, picture, document or YouTube), then comment and like counts and the like icon. Clicks
 * open the comment and like popups, a post-management bottom sheet, and the profile, image, album
 * and YouTube screens. Likes are toggled through Volley requests that change the feed's own likes
 * list and then call notifyDataSetChanged. The shared EventData singleton carries the feed
 * position, the attached file and the download callback between this adapter, the popups and
 * TimelineView.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskDownloadFile;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.reaction.Emoji;
import com.melvelia.advyteam.acc2assoc.reaction.FacebookNotificationBadge;
import com.melvelia.advyteam.acc2assoc.timeline.album.AlbumDetailsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.LinkUtils;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpLikesFragment;
import com.melvelia.advyteam.acc2assoc.youtube.FragmentYoutubeActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedListAdapter extends BaseAdapter {

    public static final String YOUTUBE_MAXRES_DEFAULT_IMAGE = "hqdefault.jpg";
    public static final String HTTP_IMG_YOUTUBE_VI = "http://img.youtube.com/vi/";
    /**
     * These are the values getItemViewType returns. The list view expects every returned type to
     * fall in 0 to getViewTypeCount() - 1, so VIEW_TYPE_COUNT must stay greater than the largest
     * of them.
     */
    private static final int VIEW_TYPE_DEFAULT = 2;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_COUNT = 3;

    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private List<Feed> feedItems;
    private ImageLoader imageLoader;
    private Employee currentEmployee;
    private DisplayImageOptions options;
    /**
     * This is the process-wide EventData instance. The click handlers write the feed position,
     * attached file and document name here before opening other screens or starting the download
     * flow.
     */
    private EventData eventData = EventData.getInstance();

    /**
     * Supplies the logged-in user read in the constructor and the timeline admin flag checked on
     * every bind.
     */
    private DataManager dataManager = AppController.getInstance().getDataManager();

    static {
        // Runs once when the class loads, before any row is inflated. It lets AppCompat load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The list reference is kept as given, not copied. The like handlers change Feed objects
     * inside it, and the caller's own edits show up on the next notifyDataSetChanged. The current
     * employee is read once here, so a user change after construction is not seen by this adapter.
     */
    public FeedListAdapter(Activity activity, List<Feed> feedItems, Context context) {
        this.activity = activity;
        this.feedItems = feedItems;
        inflater = LayoutInflater.from(activity);
        this.context = context;
        currentEmployee = dataManager.getCurrentUser().getEmployee();
        options = AppController.getInstance().getOptions();
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // The count is exactly the list size. No separate header or footer rows are added.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same id, the list's hash code. Under the List contract that
        // hash depends on the elements, so it changes whenever the list content changes.
        return feedItems.hashCode();
    }

    /**
     * getView reaches downloadFile, which carries the same API-level annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Feed feed = feedItems.get(position);
        FeedViewHolder feedViewHolder;

        // A new row is inflated only when the list has no recycled view to offer. A recycled row
        // still shows the previous post's visibility, text and listeners, which is why every setup
        // step below first resets the views it touches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timeline_feed_item, null);

            // The holder is built once per inflated row and stored as the view's tag. The else
            // branch reads it back, so the tag must always be a FeedViewHolder.
            feedViewHolder = setupViewHolder(convertView, position);

        } else {
            feedViewHolder = (FeedViewHolder) convertView.getTag();
        }

        // The order of these three calls matters. The first resets the like icon to orange and
        // hides the video container. The second hides the media views and then shows only those
        // that fit the feed type. The last sets the final like icon from the likes list,
        // overriding the orange default.
        setupFirstPartOfFeedItem(feed, feedViewHolder);

        setupSecondPartOfFeedItem(feed, feedViewHolder, position);

        setupLastPartOfFeedItem(feed, feedViewHolder);

        // Like comment layout
        feedViewHolder.likeCommentLayout.setOnClickListener(v -> {

            // The position goes into EventData before the popup opens. The popup gets the likes
            // list, the origin tag "Timeline" and the post id as arguments.
            eventData.setFeedPosition(position);
            PopUpCommentsFragment popUpFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) feed.getLikes());
            bundle.putString("fromWhere", "Timeline");
            bundle.putString("postId", feed.getId());
            popUpFragment.setArguments(bundle);
            // The activity passed to the constructor must be a FragmentActivity, otherwise this
            // cast throws ClassCastException.
            popUpFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "comments");
        });

        // Nb_comments layout --> On click it redirects you to the popup comments
        feedViewHolder.llNbComments.setOnClickListener(v -> {

            // The comment-count strip opens the same comments popup, with the same arguments, as
            // the like/comment bar above.
            eventData.setFeedPosition(position);
            PopUpCommentsFragment popUpFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("likes", (Serializable) feed.getLikes());
            bundle.putString("fromWhere", "Timeline");
            bundle.putString("postId", feed.getId());
            popUpFragment.setArguments(bundle);
            popUpFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "comments");
        });
        // The icon next to number of likes
        feedViewHolder.llNbLikes.setOnClickListener(v -> {
            // Nothing happens when the feed has no likes list. Otherwise the likes popup opens,
            // with commentsNumber set to the comment count, or 0 when the comments list is null.
            // For example, three comments pass 3.
            if (feed.getLikes() != null) {
                List<String> comments = feed.getComments();
                eventData.setFeedPosition(position);
                if (comments != null) {
                    PopUpLikesFragment popUpFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) feed.getLikes());
                    bundle.putString("fromWhere", "Timeline");
                    bundle.putString("postId", feed.getId());
                    bundle.putInt("commentsNumber", comments.size());
                    popUpFragment.setArguments(bundle);
                    // This branch casts the context argument rather than the activity, so the
                    // context must also be a FragmentActivity.
                    popUpFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                } else {
                    PopUpLikesFragment popUpFragment = new PopUpLikesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likes", (Serializable) feed.getLikes());
                    bundle.putString("fromWhere", "Timeline");
                    bundle.putString("postId", feed.getId());
                    bundle.putInt("commentsNumber", 0);
                    popUpFragment.setArguments(bundle);
                    popUpFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "likes");
                }
            }
        });

        //Managing the actions of the administrator over posts
        boolean isCurrentUser = currentEmployee.getId().equals(feed.getEmployee().getId());
        // Only the post's author or a timeline admin sees the manage icon. The else branch hides
        // the icon and clears its listener because a recycled row may still carry them from an
        // author's post.
        if (isCurrentUser || dataManager.getIsTimelineAdmin()) {
            feedViewHolder.ivManagePost.setVisibility(View.VISIBLE);
            feedViewHolder.ivManagePost.setOnClickListener(v -> {
                showBottomSheet(position, isCurrentUser);
            });
        } else {
            feedViewHolder.ivManagePost.setVisibility(View.GONE);
            feedViewHolder.ivManagePost.setOnClickListener(null);
        }

        // Handling the download of documents
        feedViewHolder.textFileName.setOnClickListener(v -> {
            // The file and document name are stored before the permission check. The download
            // itself later reads them from EventData, not from this feed.
            eventData.setAttachedFile(feed.getAttachedFile());
            eventData.setDocumentName(feed.getDocumentName());
            //Checking for the user permission to download document from feed
            TimelineView.getTimelineViewInstance().checkRunTimePermission();
        });

        // The callback is set again on each bind. Its two arguments are ignored, because
        // downloadFile takes the file from EventData, as stored by the click above.
        eventData.setOnDownloadTimelineDocument((fileName, documentName) -> {
            downloadFile();
        });

        return convertView;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void downloadFile() {
        // The stored attached-file value is appended to the download base with no separator or
        // encoding. For a file "report.pdf", the link is URL_DOWNLOAD_DOCUMENT followed directly
        // by "report.pdf".
        String link = Api.URL_DOWNLOAD_DOCUMENT + eventData.getAttachedFile();
        AsynckTaskDownloadFile asynckTaskDownloadFile = new AsynckTaskDownloadFile(context);
        asynckTaskDownloadFile.execute(link);
    }

    private void showBottomSheet(int position, boolean isCurrentUser) {
        Bundle bundle = new Bundle();
        // The whole feed list is passed, together with the row position and the author flag. The
        // cast requires the list object to be Serializable, as ArrayList is.
        bundle.putSerializable("feeditem", (Serializable) feedItems);
        bundle.putInt("position", position);
        bundle.putBoolean("isCurrentUser", isCurrentUser);
        TimelineBottomSheetDialogFragment bottomSheetDialogFragment = new TimelineBottomSheetDialogFragment();
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "Dialog");
    }

    /**
     * Decides between like and unlike by which drawable is on the like button. The orange icon
     * means the current user has not liked the post, so a PUT is sent carrying the whole feed with
     * a new like added. Any other icon sends a GET to the dislike endpoint. The progress spinner
     * is shown first and dismissed in each response and error callback.
     */
    private void sendLike(final Feed feed, final FeedViewHolder feedViewHolder) throws JSONException {

        final MelveliaProgress progress = MelveliaProgress.create(activity)
            .setSize(75, 75)
            .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
            .setDimAmount(0.5f)
            .show();

        // This works only because the bind steps set exactly ic_like_orange or ic_like_filled on
        // the button. Drawables loaded from the same resource share a constant state, so equals
        // tells the two apart.
        if (feedViewHolder.btnLike.getBackground()
            .getConstantState()
            .equals(ContextCompat.getDrawable(context, R.drawable.ic_like_orange).getConstantState())) {

            //Sending like request to the API
            Like like = getLikeEntity();
            // The like is added to the local list before the request, so the serialized feed
            // already carries it when the server receives it.
            List<Like> LikeList = feed.getLikes();
            if (LikeList == null) {
                LikeList = new ArrayList<>();
            }
            LikeList.add(like);
            feed.setLikes(LikeList);

            // serializeNulls writes null fields as JSON null instead of leaving them out. This
            // includes the new like's id, which getLikeEntity sets to null.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(feed);

            // Building a JSONObject from the Gson string is where the JSONException declared by
            // this method can come from. That exception reaches the like button listener, which
            // logs it.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.PUT,
                Api.POSTS_LIKE_API, new JSONObject(json), response -> {

                // Setting the filled icon gives immediate feedback. notifyDataSetChanged then
                // rebinds the rows, and setupLastPartOfFeedItem recomputes the icon from the likes
                // list, which now contains the current user.
                feedViewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));
                notifyDataSetChanged();
                progress.dismiss();

            }, error -> {
                Log.e("error", "this is news Error Response: "
                    + (error.networkResponse != null ? error.networkResponse.statusCode : error.getMessage()));
                // The like added before the request is taken back, as the server holds none.
                feed.getLikes().remove(like);
                progress.dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request in this class takes its HTTP headers from Utils.getMapHeaders.
                    return Utils.getMapHeaders();
                }
            };
            AppController.getInstance().addToRequestQueue(jsonReq);

        } else {

            // The URL is the dislike base, then the post id, then "/registrationnumber/", then the
            // current employee's registration number. For post "42" and number "E7" it ends in
            // "42/registrationnumber/E7". On this path the local list changes only after the
            // server answers.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                Api.POSTS_DISLIKE_API + feed.getId() + "/registrationnumber/" + currentEmployee.getRegistrationNumber(), null, response -> {

                // Removes every like with the current registration number, then the rebind redraws
                // the count badge and icon.
                removeLikeFromFeed(feed, currentEmployee.getRegistrationNumber());
                feedViewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
                notifyDataSetChanged();
                progress.dismiss();
            }, error -> {
                Log.e("error", "this is news Error Response: "
                    + (error.networkResponse != null ? error.networkResponse.statusCode : error.getMessage()));
                progress.dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return Utils.getMapHeaders();
                }
            };

            AppController.getInstance().addToRequestQueue(jsonReq);
        }
    }

    /**
     * Removing through the iterator avoids the ConcurrentModificationException that removing
     * inside a for-each loop would raise. The likes list must be non-null, and each like's
     * registration number must be non-null because equals is called on it. Duplicate likes by the
     * same number are all removed, and the same list object is set back.
     */
    private void removeLikeFromFeed(Feed feed, String currentUserRegistrationNumber) {
        List<Like> likes = feed.getLikes();
        for (Iterator<Like> iterator = likes.iterator(); iterator.hasNext(); ) {
            Like like = iterator.next();
            if (like.getRegistrationNumber().equals(currentUserRegistrationNumber)) {
                iterator.remove();
            }
        }
        feed.setLikes(likes);
    }

    /**
     * Builds a like for the current employee with a null id and a timestamp read in the fixed
     * GMT+01:00 zone, whatever the device zone is. The "+01:00" suffix therefore matches the
     * fields. Calendar months start at 0, so one is added, and each field is zero-padded: hour 9,
     * minute 5, second 7, millisecond 40 become "09:05:07.040".
     */
    @NonNull
    private Like getLikeEntity() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        String nbDigitsYearOfCalendar = String.format("%04d", c.get(Calendar.YEAR));
        String nbDigitsMonthOfCalendar = String.format("%02d", c.get(Calendar.MONTH) + 1);
        String nbDigitsDay = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
        String nbDigitsCalendarHour = String.format("%02d", c.get(Calendar.HOUR_OF_DAY));
        String minuteInPattern = String.format("%02d", c.get(Calendar.MINUTE));
        String secondInPattern = String.format("%02d", c.get(Calendar.SECOND));
        String millisecondInPattern = String.format("%03d", c.get(Calendar.MILLISECOND));

        // Formating the current time and date

        String currentdate = nbDigitsYearOfCalendar + "-" + nbDigitsMonthOfCalendar + "-" + nbDigitsDay + "T" + nbDigitsCalendarHour + ":" + minuteInPattern + ":" + secondInPattern + "." + millisecondInPattern + "+01:00";

        //Return like object;
        return new Like(null, currentdate, currentEmployee, currentEmployee.getRegistrationNumber());
    }

    /**
     * Fills the footer of the row. The comment label is singular for 0 or 1 comments and plural
     * for more. The comment strip and like badge show only when their lists are non-empty. The
     * like icon is chosen last, from the likes list.
     */
    private void setupLastPartOfFeedItem(Feed feed, FeedViewHolder feedViewHolder) {

        if (feed.getComments() != null) {
            // The count is turned into a String first, because TextView.setText(int) would read
            // the number as a string resource id.
            feedViewHolder.nbComments.setText("" + feed.getComments().size());
            if (feed.getComments().size() == 0 || feed.getComments().size() == 1) {
                feedViewHolder.tvCommentsText.setText(R.string.comment);
            } else if (feed.getComments().size() > 1) {
                feedViewHolder.tvCommentsText.setText(R.string.comments);
            }
        } else {
            feedViewHolder.nbComments.setText("0");
            feedViewHolder.tvCommentsText.setText(R.string.comment);
        }

        // For example, a feed with 2 comments shows the strip with "2" and the plural label, while
        // 0 comments or a null list hides the strip.
        if (feed.getComments() != null && feed.getComments().size() > 0) {
            feedViewHolder.llNbComments.setVisibility(View.VISIBLE);
        } else {
            feedViewHolder.llNbComments.setVisibility(View.GONE);
        }

        if (feed.getLikes() != null && feed.getLikes().size() > 0) {
            // The badge shows the number of likes, for example 5 likes shows 5. With no likes, the
            // badge is reset to 0 and hidden so a recycled row does not keep an old count.
            feedViewHolder.nbLikes.setNumber(feed.getLikes().size());
            feedViewHolder.nbLikes.setVisibility(View.VISIBLE);
        } else {
            feedViewHolder.nbLikes.setNumber(0);
            feedViewHolder.nbLikes.setVisibility(View.GONE);
        }
        if (setUpLikeIcon(feed)) {
            feedViewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_filled));
        } else {
            feedViewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));
        }
    }

    /**
     * Returns true when any like has a non-null employee whose id equals the current employee's
     * id. Likes without an employee are skipped. This check matches on employee id, while
     * removeLikeFromFeed matches on registration number.
     */
    private boolean setUpLikeIcon(Feed feed) {

        if (feed.getLikes() != null && feed.getLikes().size() > 0) {
            for (Like like : feed.getLikes()) {
                if (like.getEmployee() != null && like.getEmployee().getId().equals(currentEmployee.getId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Hides the picture, album and file views, then renders the body. Any links
     * LinkUtils.pullLinks finds are turned into clickable anchors, and the rest of the text is
     * HTML-escaped. The picture click listener is set, and treatFeedAccordingToType finishes the
     * row. The thumbnail container shown here is hidden again at the start of
     * treatFeedAccordingToType before the type decides.
     */
    private void setupSecondPartOfFeedItem(Feed feed, FeedViewHolder feedViewHolder, int position) {

        feedViewHolder.picturePost.setVisibility(View.GONE);
        feedViewHolder.albumLayout.setVisibility(View.GONE);
        feedViewHolder.textFileName.setVisibility(View.GONE);
        feedViewHolder.textAlbumName.setVisibility(View.GONE);

        feedViewHolder.thumbnailViewContainer.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(feed.getBody())) {
            feedViewHolder.textPost.setVisibility(View.VISIBLE);
            List<String> urls = LinkUtils.pullLinks(feed.getBody()); // Find all URLs of a text
            if (!urls.isEmpty()) {
                String feedBodyToTreat = feed.getBody();
                String feedBodyTreated = "";
                for (String url : urls) {
                    int urlPosition = feedBodyToTreat.indexOf(url);
                    // Each URL is searched for only in the text left after the previous one, so a
                    // URL that appears twice links its first and then its second occurrence. This
                    // relies on LinkUtils.pullLinks returning the URLs in the order they appear; a URL
                    // not found in the remainder gives indexOf -1 and substring throws.
                    feedBodyTreated += TextUtils.htmlEncode(feedBodyToTreat.substring(0, urlPosition));
                    feedBodyToTreat = feedBodyToTreat.substring(urlPosition + url.length());
                    String encodedUrl = TextUtils.htmlEncode(url);
                    feedBodyTreated += "<a href=\"" + encodedUrl + "\">" + encodedUrl + "</a> ";
                }
                feedBodyTreated += TextUtils.htmlEncode(feedBodyToTreat);

                // The two-argument fromHtml with a mode flag exists from API 24. Older platforms
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    feedViewHolder.textPost.setText(Html.fromHtml(feedBodyTreated, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    feedViewHolder.textPost.setText(Html.fromHtml(feedBodyTreated));
                }
                // Without LinkMovementMethod the anchors would be drawn but would not react to
                // taps.
                feedViewHolder.textPost.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // A body with no links is shown as plain text, so no HTML escaping is needed.
                feedViewHolder.textPost.setText(feed.getBody());
                feedViewHolder.textPost.setVisibility(View.VISIBLE);

            }
        } else {
            feedViewHolder.textPost.setVisibility(View.GONE);
        }

        //on clicking the feed picture you will redirect to show image activity
        feedViewHolder.picturePost.setOnClickListener(view -> {
            // When the feed has exactly one album picture, that picture's file is shown. Otherwise
            // the feed's own attached file is used. The whole feed goes along as an extra, which
            // requires Feed to be Serializable or Parcelable.
            Intent intent = new Intent(activity, ShowImageActivity.class);
            if (feed.getPictures() != null && feed.getPictures().size() == 1) {
                intent.putExtra("urlPicture", feed.getPictures().get(0).getAttachedFile());
            } else {
                intent.putExtra("urlPicture", feed.getAttachedFile());
            }
            intent.putExtra("feed", feed);
            intent.putExtra("position", position);
            activity.startActivity(intent);
        });
        // This runs last in the step because the YouTube and document branches may replace the
        // text set above.
        treatFeedAccordingToType(feedViewHolder, feed, position);
    }

    /**
     * Starts by hiding every album, file and video view so a recycled row keeps none of them, then
     * lets the type show its own. Type names are matched exactly and case-sensitively, and any
     * other type shows only the text. A null type makes the string switch throw
     * NullPointerException.
     */
    private void treatFeedAccordingToType(FeedViewHolder feedViewHolder, Feed feed, int position) {

        // keeping pictures invisible unless the feed contains immages
        feedViewHolder.firstAlbumImage1.setVisibility(View.GONE);
        feedViewHolder.secondAlbumImage2.setVisibility(View.GONE);
        feedViewHolder.thirdAlbumImage3.setVisibility(View.GONE);
        feedViewHolder.lastAlbumImage4.setVisibility(View.GONE);
        feedViewHolder.textAlbumName.setVisibility(View.GONE);
        feedViewHolder.rlLastPicture.setVisibility(View.GONE);
        feedViewHolder.remainingImagesNumber.setVisibility(View.GONE);
        // keeping files invisible unless the feed contains file
        feedViewHolder.textFileName.setVisibility(View.GONE);
        feedViewHolder.textAlbumName.setVisibility(View.GONE);
        //keeping the videos invisible unless the feed contains videos
        feedViewHolder.thumbnailViewContainer.setVisibility(View.GONE);

        String feedType = feed.getType();
        switch (feedType) {
            case "ALBUM_CUSTOMIZED":
                try {
                    // A JSONException in the album code is logged with a fixed message. The row
                    // then keeps whatever views were already made visible before the exception.
                    treatAlbum(feedViewHolder, feed, position);
                } catch (JSONException e) {
                    Log.e("FEEd_ADAPTER", AppController.getInstance().getApplicationContext().getString(R.string.json_error));
                }
                break;
            case "PICTURE":
                treatPicture(feed, feedViewHolder);
                break;
            case "DOCUMENT":
                treatDocument(feedViewHolder, feed);
                break;
            case "POST_CUSTOMIZED":
                treatYoutubeVideo(feed, feedViewHolder);
                break;
            default:
                break;
        }
    }

    /**
     * Renders the body with links the same way as setupSecondPartOfFeedItem. It then takes the
     * first video id found in the body: the characters after "watch?v=", "/videos/", "/youtu.be/"
     * or "embed/", up to the first #, & or ?. In the "youtu.be" alternative the dot is not
     * escaped, so it matches any character.
     */
    private void treatYoutubeVideo(Feed feed, FeedViewHolder feedViewHolder) {
        // if the feedText is not empty or null so its visibility is VISIBLE and showing the text
        if (!TextUtils.isEmpty(feed.getBody())) {
            feedViewHolder.textPost.setVisibility(View.VISIBLE);
            List<String> urls = LinkUtils.pullLinks(feed.getBody()); // Find all URLs of a text
            if (!urls.isEmpty()) {
                String feedBodyToTreat = feed.getBody();
                String feedBodyTreated = "";
                for (String url : urls) {
                    int urlPosition = feedBodyToTreat.indexOf(url);
                    feedBodyTreated += TextUtils.htmlEncode(feedBodyToTreat.substring(0, urlPosition));
                    feedBodyToTreat = feedBodyToTreat.substring(urlPosition + url.length());
                    String encodedUrl = TextUtils.htmlEncode(url);
                    feedBodyTreated += "<a href=\"" + encodedUrl + "\">" + encodedUrl + "</a> ";
                }
                feedBodyTreated += TextUtils.htmlEncode(feedBodyToTreat);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    feedViewHolder.textPost.setText(Html.fromHtml(feedBodyTreated, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    feedViewHolder.textPost.setText(Html.fromHtml(feedBodyTreated));
                }
                //making it clickable
                feedViewHolder.textPost.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // With no links in the body, textPost keeps the plain text already set by
                // setupSecondPartOfFeedItem, and the video container stays hidden.
                feedViewHolder.thumbnailViewContainer.setVisibility(View.GONE);
                feedViewHolder.textPost.setVisibility(View.VISIBLE);
            }
        } else {
            feedViewHolder.textPost.setVisibility(View.GONE);
        }
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|/youtu.be/|embed\\/)[^#\\&\\?]*");
        // A null body is matched as an empty one, so it finds no video.
        Matcher matcher = pattern.matcher(feed.getBody() == null ? "" : feed.getBody());
        if (matcher.find()) {
            feedViewHolder.thumbnailViewContainer.setVisibility(View.VISIBLE);
            final String vidRef = matcher.group();
            // appendPath encodes each segment, giving base/vi/abc123/hqdefault.jpg for the id
            // above.
            Uri builtUri = Uri.parse(HTTP_IMG_YOUTUBE_VI).buildUpon()
                .appendPath(vidRef)
                .appendPath(YOUTUBE_MAXRES_DEFAULT_IMAGE)
                .build();

            DownloadPicture.downloadImageForYoutube(AppController.getInstance().getImageLoader(), builtUri.toString(), feedViewHolder.thumbnailView, options);
            // The play button passes only the video id to the player screen and starts it through
            // the adapter's context.
            feedViewHolder.btnYoutubePlay.setOnClickListener(view -> {
                Intent intent = new Intent(context, FragmentYoutubeActivity.class);
                intent.putExtra("vidRef", vidRef);
                context.startActivity(intent);

            });
        } else {
            // With no video id in the body, the thumbnail and play button are hidden.
            feedViewHolder.thumbnailViewContainer.setVisibility(View.GONE);
        }
    }

    private void treatDocument(FeedViewHolder feedViewHolder, Feed feed) {
        // The body replaces the linked text set earlier with plain text, so links in document
        // posts are shown as plain text.
        feedViewHolder.thumbnailViewContainer.setVisibility(View.GONE);
        if (feed.getBody() != null && !feed.getBody().isEmpty()) {
            feedViewHolder.textPost.setVisibility(View.VISIBLE);
            feedViewHolder.textPost.setText(feed.getBody());
        }
        if (feed.getAttachedFile() != null && !feed.getAttachedFile().isEmpty()) {
            feedViewHolder.textFileName.setVisibility(View.VISIBLE);
            // The file name and document name are HTML-escaped before going into the anchor.
            // String.valueOf turns a null document name into the text "null". A tap on this view
            // is handled by the listener set in getView, which starts the permission and download
            // flow.
            String fileLink = "<a href=\"" + TextUtils.htmlEncode(feed.getAttachedFile()) + "\">"
                + TextUtils.htmlEncode(String.valueOf(feed.getDocumentName())) + "</a> ";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                feedViewHolder.textFileName.setText(Html.fromHtml(fileLink, Html.FROM_HTML_MODE_LEGACY));
            } else {
                feedViewHolder.textFileName.setText(Html.fromHtml(fileLink));
            }
        } else {
            // With no attached file, the file line stays hidden.
            feedViewHolder.textFileName.setVisibility(View.GONE);
        }
    }

    //Setting up feed details (user name, image , post date, etc ..
    private void setupFirstPartOfFeedItem(final Feed feed, final FeedViewHolder feedViewHolder) {
        // These defaults undo what a recycled row may still show: the video container is hidden
        // and the icon starts as not liked until setupLastPartOfFeedItem decides.
        feedViewHolder.thumbnailViewContainer.setVisibility(View.GONE);
        feedViewHolder.btnLike.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_like_orange));

        // Each name part is trimmed before joining with a single space. Both names must be
        // non-null.
        feedViewHolder.userName.setText(feed.getEmployee().getFirstName().trim() + " " + feed.getEmployee().getLastName().trim());

        CharSequence timeAgo = Utils.getTimeAgo(feed.getPublishDate());
        String userTime = timeAgo.toString();
        feedViewHolder.feedDate.setText(userTime);

        // Reads the position label through the employee's affectation. Every link in that chain
        // must be non-null.
        feedViewHolder.userPost.setText(feed.getEmployee().getAffectation().getAffectedPosition().getLabel());
        // An empty or "error" picture value shows the bundled anonymous image. Any other value,
        // including null, is appended to the RH image base and downloaded.
        if ("".equals(feed.getEmployee().getProfilePicture()) || "error".equals(feed.getEmployee().getProfilePicture())) {
            feedViewHolder.profilePicture.setImageResource(R.drawable.anonymous);
        } else {
            DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE_RH + feed.getEmployee().getProfilePicture(), feedViewHolder.profilePicture, options);
        }

        // Tapping either the avatar or the name opens the author's profile with the employee id.
        feedViewHolder.profilePicture.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ProfileView.class);
            intent.putExtra("id_employee", feed.getEmployee().getId());
            activity.startActivity(intent);
        });
        feedViewHolder.userName.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ProfileView.class);
            intent.putExtra("id_employee", feed.getEmployee().getId());
            activity.startActivity(intent);
        });

        // button Like Onclick
        feedViewHolder.likeButton.setOnClickListener(view -> {
            // A JSONException from building the like request is logged, using the JSON error
            // string as the log tag.
            try {
                sendLike(feed, feedViewHolder);
            } catch (JSONException e) {
                Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage());
            }
        });
    }

    /**
     * Looks up every child view once per inflated row and stores the holder as the row's tag, so
     * later binds skip findViewById. The like badge's emoji and animation setting are fixed here
     * once, not on each bind.
     */
    @NonNull
    private FeedViewHolder setupViewHolder(View convertView, int position) {
        FeedViewHolder feedViewHolder;
        feedViewHolder = new FeedViewHolder();

        feedViewHolder.profilePicture = convertView.findViewById(R.id.profilePic);
        feedViewHolder.userName = convertView.findViewById(R.id.user_name);

        feedViewHolder.userPost = convertView.findViewById(R.id.user_post);

        // textAlbumName(Title) and (FileName) can be an clickable text with large number of  characters more than 2 lines so we need expands its text
        feedViewHolder.textAlbumName = convertView.findViewById(R.id.txtAlbumName);
        feedViewHolder.textFileName = convertView.findViewById(R.id.txtFileName);

        feedViewHolder.feedDate = convertView.findViewById(R.id.post_date);
        feedViewHolder.textPost = convertView.findViewById(R.id.txtStatusMsg);
        feedViewHolder.picturePost = convertView.findViewById(R.id.feedImage);
        // The position is stored only when the row is first inflated. A recycled row keeps the tag
        // from the position it was created for.
        feedViewHolder.picturePost.setTag(position);

        feedViewHolder.thumbnailViewContainer = convertView.findViewById(R.id.parent_relativeLayout);
        feedViewHolder.thumbnailView = convertView.findViewById(R.id.youtube_view);
        feedViewHolder.btnYoutubePlay = convertView.findViewById(R.id.btnYoutube_player);

        feedViewHolder.albumLayout = convertView.findViewById(R.id.ll_album);
        feedViewHolder.firstAlbumImage1 = convertView.findViewById(R.id.albumImage1);
        feedViewHolder.secondAlbumImage2 = convertView.findViewById(R.id.albumImage2);
        feedViewHolder.thirdAlbumImage3 = convertView.findViewById(R.id.albumImage3);
        feedViewHolder.lastAlbumImage4 = convertView.findViewById(R.id.albumImage4);
        feedViewHolder.rlLastPicture = convertView.findViewById(R.id.rl_last_image);
        feedViewHolder.remainingImagesNumber = convertView.findViewById(R.id.tv_remaining_images_number);
        feedViewHolder.likeButton = convertView.findViewById(R.id.ll_like);

        feedViewHolder.likeCommentLayout = convertView.findViewById(R.id.like_comment_layout);
        feedViewHolder.nbComments = convertView.findViewById(R.id.nb_comments);
        feedViewHolder.btnLike = convertView.findViewById(R.id.like_btn);
        feedViewHolder.nbLikes = convertView.findViewById(R.id.nb_likes);
        // The badge always uses the LOVE emoji, and animation is off so rebinding after
        // notifyDataSetChanged does not animate the count.
        feedViewHolder.nbLikes.setEmoji(Emoji.LOVE);
        feedViewHolder.nbLikes.setAnimationEnabled(false);
        feedViewHolder.tvCommentsText = convertView.findViewById(R.id.tv_comments_text);

        feedViewHolder.ivManagePost = convertView.findViewById(R.id.iv_manage_post);

        feedViewHolder.llNbComments = convertView.findViewById(R.id.nb_ll_comment);
        feedViewHolder.llNbLikes = convertView.findViewById(R.id.nb_ll_like);
        // The tag must be set before returning, because getView reads it back when the list offers
        // this view again.
        convertView.setTag(feedViewHolder);
        return feedViewHolder;
    }

    /**
     * Shows the single image only when the attached file is non-empty, loading it from the base64
     * image endpoint. The album grid is hidden so only one media area is visible.
     */
    private void treatPicture(Feed feed, FeedViewHolder feedViewHolder) {
        // If Feeds contains an image we will show its and remove visibility GONE
        // if not we keep Gone visibility
        if (feed.getAttachedFile() != null && !feed.getAttachedFile().isEmpty()) {
            feedViewHolder.picturePost.setVisibility(View.VISIBLE);
            feedViewHolder.albumLayout.setVisibility(View.GONE);
            DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getAttachedFile(), feedViewHolder.picturePost, options);
        } else {
            feedViewHolder.picturePost.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title when present. A null pictures list hides both the grid and the single image.
     * Exactly one picture is shown in the single image view instead of the grid. Pictures beyond
     * the fourth are counted and shown as "+N" on the last tile: 6 pictures show 4 tiles and "+2".
     * An empty list shows the grid with no tiles.
     */
    private void treatAlbum(FeedViewHolder feedViewHolder, Feed feed, int position) throws JSONException {
        if (feed.getTitle() != null) {
            feedViewHolder.textAlbumName.setVisibility(View.VISIBLE);
            feedViewHolder.textAlbumName.setText(feed.getTitle());
        }
        if (feed.getPictures() != null) {
            // we hide the picture post if album is not empty
            feedViewHolder.picturePost.setVisibility(View.GONE);
            feedViewHolder.albumLayout.setVisibility(View.VISIBLE);
            // For a single picture, getAlbumPictures still runs and makes the first tile visible,
            // but that tile sits inside the album layout hidden here.
            if (feed.getPictures().size() == 1) {
                feedViewHolder.albumLayout.setVisibility(View.GONE);
                feedViewHolder.picturePost.setVisibility(View.VISIBLE);
                DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getPictures().get(0).getAttachedFile(), feedViewHolder.picturePost, options);
            }

            int countPicturesInAlbum = getAlbumPictures(feedViewHolder, feed, position);
            if (countPicturesInAlbum != 0) {
                feedViewHolder.remainingImagesNumber.setText("+" + countPicturesInAlbum);
                feedViewHolder.remainingImagesNumber.setVisibility(View.VISIBLE);
                // Tapping the "+N" label opens the album at the fourth picture, the same place the
                // fourth tile opens.
                feedViewHolder.remainingImagesNumber.setOnClickListener(view -> {
                    onAlbumImageClick(feed, 4, position);
                });
            }
        } else {
            feedViewHolder.albumLayout.setVisibility(View.GONE);
            feedViewHolder.picturePost.setVisibility(View.GONE);
        }
    }

    /**
     * The first four indexes each fill one of the four tiles and set a click listener that opens
     * the album at that picture's 1-based number. Every later index only increments the count of
     * hidden pictures. With 7 pictures, indexes 0 to 3 fill the tiles and the method returns 3.
     */
    private int getAlbumPictures(FeedViewHolder feedViewHolder, Feed feed, int position) throws JSONException {
        int count = 0;
        for (int i = 0; i < feed.getPictures().size(); i++) {
            if (i < 4) {
                if (i == 0) {
                    feedViewHolder.firstAlbumImage1.setVisibility(View.VISIBLE);
                    DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getPictures().get(0).getAttachedFile(), feedViewHolder.firstAlbumImage1, options);
                    feedViewHolder.firstAlbumImage1.setOnClickListener(view -> {
                        onAlbumImageClick(feed, 1, position);
                    });
                }
                if (1 == i) {
                    feedViewHolder.secondAlbumImage2.setVisibility(View.VISIBLE);
                    DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getPictures().get(1).getAttachedFile(), feedViewHolder.secondAlbumImage2, options);
                    feedViewHolder.secondAlbumImage2.setOnClickListener(view -> {
                        onAlbumImageClick(feed, 2, position);
                    });
                }
                if (2 == i) {
                    feedViewHolder.thirdAlbumImage3.setVisibility(View.VISIBLE);
                    DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getPictures().get(2).getAttachedFile(), feedViewHolder.thirdAlbumImage3, options);
                    feedViewHolder.thirdAlbumImage3.setOnClickListener(view -> {
                        onAlbumImageClick(feed, 3, position);
                    });
                }
                if (3 == i) {
                    feedViewHolder.lastAlbumImage4.setVisibility(View.VISIBLE);
                    // The fourth tile's wrapper is shown as well, because the "+N" label sits in
                    // that wrapper over the image.
                    feedViewHolder.rlLastPicture.setVisibility(View.VISIBLE);
                    DownloadPicture.downloadImage(imageLoader, Api.GET_BASE_64_IMAGE + feed.getPictures().get(3).getAttachedFile(), feedViewHolder.lastAlbumImage4, options);
                    feedViewHolder.lastAlbumImage4.setOnClickListener(view -> {
                        onAlbumImageClick(feed, 4, position);
                    });
                }
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Position 0 maps to VIEW_TYPE_HEADER, the last position to VIEW_TYPE_FOOTER, and all others
     * to VIEW_TYPE_DEFAULT. With 5 items, 0 is the header, 4 is the footer and 1 to 3 are default.
     * A single-item list returns the header type. The list view only recycles rows between
     * positions of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        else if (position == getCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else return VIEW_TYPE_DEFAULT;
    }

    /**
     * Opens the album screen with the whole feed, the 1-based picture number to start on and the
     * feed's list position.
     */
    private void onAlbumImageClick(Feed feed, int pictureNumber, int position) {
        Intent intent = new Intent(activity, AlbumDetailsView.class);
        intent.putExtra("album", feed);
        intent.putExtra("selected_position", pictureNumber);
        intent.putExtra("feed_position", position);
        activity.startActivity(intent);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every value getItemViewType can return, which are 0, 1 and 2.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Holds the looked-up child views of one inflated row. It is created in setupViewHolder and
     * reused for every post bound to that row.
     */
    private static class FeedViewHolder {

        LinearLayout albumLayout;
        ImageView firstAlbumImage1;
        ImageView secondAlbumImage2;
        ImageView thirdAlbumImage3;
        ImageView lastAlbumImage4;
        ImageView ivManagePost;

        RelativeLayout rlLastPicture;
        TextView remainingImagesNumber;

        CircularImageView profilePicture;
        TextView userName;
        ImageView picturePost;

        TextView nbComments;
        FacebookNotificationBadge nbLikes;

        LinearLayout llNbComments;
        LinearLayout llNbLikes;

        LinearLayout likeButton;
        ImageView btnLike;

        TextView feedDate;
        TextView tvCommentsText;
        TextView userPost;

        ExpandableTextView textPost;

        ExpandableTextView textAlbumName;
        ExpandableTextView textFileName;
        private RelativeLayout thumbnailViewContainer;
        private ImageView thumbnailView;
        private ImageView btnYoutubePlay;
        RelativeLayout likeCommentLayout;
    }
}
