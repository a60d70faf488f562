/*
 * Timeline screen: a ListView of posts under an image carousel, with pull-to-refresh, loading of
 * further pages when the list is scrolled to its end, and a button that reloads when new posts are
 * announced. feedItems is the list the adapter renders; the presenter fills it through
 * showFeedItemsTimeline and showOnePost. EventData listeners registered in onCreateView change
 * likes and comments in it on events from other screens and then notify the adapter. onCreateView
 * publishes the fragment in a static field so the presenter and the post action sheet can reach
 * its list and presenter.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TimelineView extends Fragment implements AbsListView.OnScrollListener, TimelineMvpView {
    /**
     * The carousel page count is this array's length, so the positions imageListener receives stay
     * in range.
     */
    int sampleImages[] = {R.drawable.nadvyteamads, R.drawable.nihec, R.drawable.nalumniihec};
    /**
     * Total item count at which the last load-more started; onScroll loads again only when the end
     * is reached at a different count, and every reload resets it to 0.
     */
    private int preLast;
    private CarouselView carouselView;
    ListView listView;
    private SwipeRefreshLayout srlTimeline;
    private EventData eventData = EventData.getInstance();
    private List<Feed> feedItems;
    private FeedListAdapter listAdapter;
    private TimelinePresenter timelinePresenter;
    /**
     * Next page to request; the presenter sets it to the loaded page plus one, and refresh, the
     * new-posts button and scrollListFeedsToTop reset it to 0.
     */
    private int page = 0;
    Button btnNewPosts;
    private TextView tvContenuNonDisponible1, tvContenuNonDisponible2;
    /**
     * Assigned in onCreateView, so static callers such as the presenter and
     * TimelineBottomSheetDialogFragment reach the most recently created view.
     */
    public static TimelineView timelineViewInstance;
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), sampleImages[position]));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View timelineView = inflater.inflate(R.layout.timeline_fragment, container, false);
        setHasOptionsMenu(false);
        timelinePresenter = new TimelinePresenter();
        timelinePresenter.attachView(this);
        timelineViewInstance = this;
        Log.i("skipped", "skipped");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //Get UI elements and initialize data
        FloatingActionButton fabButton = (FloatingActionButton) timelineView.findViewById(R.id.fab_add_post);
        srlTimeline = (SwipeRefreshLayout) timelineView.findViewById(R.id.srl_timeline);
        btnNewPosts = timelineView.findViewById(R.id.btn_new_posts);
        carouselView = (CarouselView) timelineView.findViewById(R.id.customCarouselView);
        tvContenuNonDisponible1 = (TextView) timelineView.findViewById(R.id.contenu_introuvable1);
        tvContenuNonDisponible2 = (TextView) timelineView.findViewById(R.id.contenu_introuvable2);
        carouselView.setPageCount(sampleImages.length);
        carouselView.setSlideInterval(2000);//auto scroll time
        carouselView.setImageListener(imageListener);
        // Change progress bar style
        srlTimeline.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.light_blue));
        fabButton.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), ManageFeedView.class));
        });
        srlTimeline.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.light_blue));
        fabButton.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), ManageFeedView.class));
        });
        eventData.setOnUpdateProfileImageForTimeline(profilePicture -> {
            timelinePresenter.changeProfileImageListener(profilePicture);
        });
        listView = (ListView) timelineView.findViewById(R.id.list_of_item);
        feedItems = new ArrayList<>();
        listAdapter = new FeedListAdapter(getActivity(), feedItems, getContext());
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(this);
        //get all news from the server
        page = 0;
        // A "postId" argument switches the screen to showing that single post instead of the first
        // feed page.
        if (getArguments() == null || getArguments().getString("postId") == null) {
            // no single post requested : fetch the whole feed
            timelinePresenter.showFeedItems(page);
        } else {
            timelinePresenter.getPost(getArguments().getString("postId"));
        }
        setUpRefresh();
        // The index comes from the feed position stored in EventData; an addition appends the
        // comment text, while a deletion removes the entry at index 0.
        eventData.setUpdateCommentsNumberListenerForTimeline((comment, isAdded) -> {
            //retrieve some data from same class using instance
            int position = eventData.getFeedPosition();
            //retrieve the one post
            Feed feed = feedItems.get(position);
            //retrieve comments array
            List<String> comments = feed.getComments();
            if (isAdded) {
                //add the comment
                comments.add(comment);
                feed.setComments(comments);
            } else {
                //delete the comment
                comments.remove(0);
                feed.setComments(comments);
            }
            //set the post at the position in the feeditems array
            feedItems.set(position, feed);
            listAdapter.notifyDataSetChanged();
        });

        // triggered when the like icon of a post changes
        eventData.setOnUpdateLikeIcon((position, hasRequiredLike, likes) -> {
            // Likes are replaced by the list sent with the event only when hasRequiredLike is
            // true; otherwise the post is left unchanged.
            if (hasRequiredLike) {
                feedItems.get(position).setLikes(likes);
                listAdapter.notifyDataSetChanged();
            }
        });

        eventData.setUpdateAlbumLikesNumber((requiredAction, like, position) -> {
            if ("like".equals(requiredAction)) {
                // A post without likes may hold null here, so the list is created before the first
                // like is added.
                if (feedItems.get(position).getLikes() == null) {
                    feedItems.get(position).setLikes(new ArrayList<>());
                }
                feedItems.get(position).getLikes().add(like);
                listAdapter.notifyDataSetChanged();
            } else if ("dislike".equals(requiredAction)) {
                List<Like> likes = feedItems.get(position).getLikes();
                // A dislike removes the like entries whose registration number matches the current
                // user's.
                String registrationNumber = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber();
                for (int i = 0; i < likes.size(); i++) {
                    if (likes.get(i).getRegistrationNumber().equals(registrationNumber)) {
                        likes.remove(i);
                    }
                }
                feedItems.get(position).setLikes(likes);
                listAdapter.notifyDataSetChanged();
            }
        });

        eventData.setUpdateAlbumPictureLikes((requiredAction, like, position, picturePosition) -> {
            if ("like".equals(requiredAction)) {
                // Picture likes are changed in place in the post's picture at picturePosition;
                // there is no null check here, so that list must already exist.
                feedItems.get(position).getPictures().get(picturePosition).getLikes().add(like);
                listAdapter.notifyDataSetChanged();
            } else if ("dislike".equals(requiredAction)) {
                List<Like> likes = feedItems.get(position).getPictures().get(picturePosition).getLikes();
                String registrationNumber = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber();
                for (int i = 0; i < likes.size(); i++) {
                    if (likes.get(i).getRegistrationNumber().equals(registrationNumber)) {
                        likes.remove(i);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        eventData.setOnNewPosts(() -> {
            // runOnUiThread moves the button change onto the UI thread, and it is skipped when the
            // fragment has no activity.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (btnNewPosts != null)
                            btnNewPosts.setVisibility(View.VISIBLE);
                    }
                });
        });
        eventData.setOnPostLikedNotification(((employee, postId) -> {
            // Every post with the liked id gets a like built locally, so its count updates without
            // fetching the feed again.
            for (int i = 0; i < feedItems.size(); i++)
                if (postId.equals(feedItems.get(i).getId())) {
                    // The timestamp uses a fixed GMT+01:00 zone in the shape
                    // yyyy-MM-ddTHH:mm:ss.SSS+01:00; Calendar.MONTH is zero-based, hence the +1,
                    // so January prints as 01.
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
                    String formattedData =
                            String.format("%04d", c.get(Calendar.YEAR)) + "-" +
                                    String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-" +
                                    String.format("%02d", (c.get(Calendar.DAY_OF_MONTH))) + "T" +
                                    String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" +
                                    String.format("%02d", c.get(Calendar.MINUTE)) + ":" +
                                    String.format("%02d", c.get(Calendar.SECOND)) + "." +
                                    String.format("%03d", c.get(Calendar.MILLISECOND)) + "+01:00";
                    Like like = new Like(null, formattedData, employee, employee.getRegistrationNumber());
                    if (feedItems.get(i).getLikes() == null)
                        feedItems.get(i).setLikes(new ArrayList<>());
                    feedItems.get(i).getLikes().add(like);
                    listAdapter.notifyDataSetChanged();
                }
        }));
        eventData.setOnPostCommentdNotification((postId) -> {
            for (int i = 0; i < feedItems.size(); i++)
                if (postId.equals(feedItems.get(i).getId())) {
                    if (feedItems.get(i).getComments() == null)
                        feedItems.get(i).setComments(new ArrayList<>());
                    // The notification carries no comment text, so an empty string is appended and
                    // the post's comments list grows by one.
                    feedItems.get(i).getComments().add("");
                    listAdapter.notifyDataSetChanged();
                }
        });
        // Reloads from the top: scrolls the list up, resets paging and hides the not-found texts,
        // then fetches page 0, for which the presenter clears the list first.
        btnNewPosts.setOnClickListener(v -> {
            scrollListFeedsToTop();
            preLast = 0;
            page = 0;
            tvContenuNonDisponible1.setVisibility(View.GONE);
            tvContenuNonDisponible2.setVisibility(View.GONE);
            timelinePresenter.showFeedItems(0);
            btnNewPosts.setVisibility(View.GONE);
        });

        return timelineView;
    }

    /**
     * Request code 1 ties this request to onRequestPermissionsResult, which starts the same
     * download once permission is granted; if permission is already granted, the download starts
     * at once with the file and name stored in EventData.
     */
    public void checkRunTimePermission() {
        // Check write storage permission before downloading the document
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            eventData.getOnDownloadTimelineDocument().onDownloadDocument(eventData.getAttachedFile(), eventData.getDocumentName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty grantResults array is handled like a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                eventData.getOnDownloadTimelineDocument().onDownloadDocument(eventData.getAttachedFile(), eventData.getDocumentName());
            } else
                Toast.makeText(getActivity(), R.string.access_denied_write_storage, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public static TimelineView getTimelineViewInstance() {
        return timelineViewInstance;
    }

    public FeedListAdapter getListAdapter() {
        return listAdapter;
    }

    public List<Feed> getFeedItems() {
        return feedItems;
    }

    @Override
    public FeedListAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void showOnePost(boolean serverResponse, Feed feedOnePost) {
        if (serverResponse) {
            feedItems.clear();
            feedItems.add(feedOnePost);
            listAdapter.notifyDataSetChanged();
        } else {
            tvContenuNonDisponible1.setVisibility(View.VISIBLE);
            tvContenuNonDisponible2.setVisibility(View.VISIBLE);
            feedItems.clear();
            listAdapter.notifyDataSetChanged();
            setUpRefresh();
        }
    }

    public TimelinePresenter getTimelinePresenter() {
        return timelinePresenter;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition;
        if (view.getId() == R.id.list_of_item) {
            topRowVerticalPosition = listView != null &&
                    listView.getChildCount() != 0 ? listView.getChildAt(0).getTop() : 0;
            // Pull-to-refresh is enabled only while the first row sits at the very top, so a
            // downward swipe further down the list scrolls instead of refreshing.
            srlTimeline.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

            // With one item or none, as in the single-post view, no further pages are loaded.
            if (feedItems.size() > 1) {

                // With firstVisibleItem 5 and 5 rows visible out of 10, lastItem is 10, equal to
                // the total, so the next page is fetched once; preLast then stays 10 until a new
                // page raises the total to 20.
                int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;
                        timelinePresenter.showFeedItems(page);
                    }
                }
            }
        }
    }

    private void setUpRefresh() {
        srlTimeline.setOnRefreshListener(() -> {
            // The swipe spinner stops at once; the presenter's progress dialog covers the reload
            // instead.
            srlTimeline.setRefreshing(false);
            preLast = 0;
            page = 0;
            tvContenuNonDisponible1.setVisibility(View.GONE);
            tvContenuNonDisponible2.setVisibility(View.GONE);
            timelinePresenter.showFeedItems(0);
        });
    }

    public void scrollListFeedsToTop() {
        if (feedItems.size() > 1) {
            // Each 10 ms timer round starts a smooth scroll; onFinish repeats the whole step until
            // row 0 is the first visible, then snaps with setSelection if that row is still
            // offset.
            listView.post(() -> new CountDownTimer(10, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    listView.smoothScrollToPosition(0);
                }

                @Override
                public void onFinish() {
                    if (listView.getFirstVisiblePosition() != 0)
                        scrollListFeedsToTop();
                    else {
                        if (listView.getChildAt(0).getTop() != 0)
                            listView.setSelection(0);
                    }
                }
            }.start());
        }
        else {
            // With at most one item there is nothing to scroll, so the feed is reloaded from page
            // 0 instead.
            preLast = 0;
            page = 0;
            tvContenuNonDisponible1.setVisibility(View.GONE);
            tvContenuNonDisponible2.setVisibility(View.GONE);
            timelinePresenter.showFeedItems(0);
        }
    }

    @Override
    public void showFeedItemsTimeline(List<Feed> feedItems) {
        // Appends rather than replaces; for page 0 the presenter clears the list before calling
        // this.
        this.feedItems.addAll(feedItems);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public String getToken() {
        return AppController.getInstance().getDataManager().getToken();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }
}
