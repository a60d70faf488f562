/*
 * Shows an album passed in the intent as a list of its pictures and keeps that list in step with
 * comment and like changes reported through the shared EventData instance. onCreate loads the
 * layout, registers a connectivity receiver, installs this screen's snackbar, comment and like
 * callbacks on EventData, stores the feed position there and binds AlbumPicturesListAdapter to the
 * album. The comment and like callbacks change the album object that was also handed to the
 * adapter, then ask the adapter to redraw. Connectivity changes appear as snackbars, and onDestroy
 * unregisters the receiver.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.SwipeBackLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * <h1>Class AlbumDetailsView : AppCompatActivity, AlbumDetailsMvpView</h1>
 * Presents Details for id Album
 * This class perfoms
 * - layout loading
 * - events handling
 */

public class AlbumDetailsView extends AppCompatActivity implements AlbumDetailsMvpView {

    /**
     * Created and registered in onCreate on API 24 and above, and unregistered in onDestroy.
     */
    private BroadcastReceiver mNetworkReceiver;

    private EventData eventData = EventData.getInstance();
    /**
     * Becomes true on the first offline report and is never reset, so the "connection back"
     * snackbar appears only after an outage has been seen.
     */
    private boolean connexionDownFromStart = false;

    /**
     * This method loads adapter for the pictures of album
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_details_activity);


        mNetworkReceiver = new NetworkChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The receiver is registered in code with a CONNECTIVITY_CHANGE filter, and only on
            // Android N or later.
            registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        // EventData keeps a single snackbar callback, so the screen that set it last receives the
        // connectivity reports.
        eventData.setShowSnackConnectivity(this::onShowSnackBar);

        // The presenter is a local variable and is not kept after onCreate.
        AlbumDetailsPresenter mPresenter = new AlbumDetailsPresenter();//for MVP
        mPresenter.attachView(this);//attach view

        Feed album = (Feed) this.getIntent().getSerializableExtra("album");
        // The feed position defaults to 0 when the extra is absent and is shared through EventData
        // for other screens to read.
        int feedPosition = this.getIntent().getIntExtra("feed_position", 0);
        eventData.setFeedPosition(feedPosition);

        ListView listView = findViewById(R.id.lv_album_pictures);
        AlbumPicturesListAdapter albumPicturesListAdapter = new AlbumPicturesListAdapter(this, album, this, feedPosition);
        listView.setAdapter(albumPicturesListAdapter);

        SwipeBackLayout mSwipeBackLayout = findViewById(R.id.swipeBackAlbum);
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);


        // Position 0 stands for the album itself, and position n from 1 up stands for picture n -
        // 1. For example, a comment reported with position 3 is added to pictures index 2.
        eventData.setUpdateCommentsNumberListenerForAlbum((comment, position) -> {

            if (position == 0) {
                album.getComments().add(comment);
                albumPicturesListAdapter.notifyDataSetChanged();
            } else {
                album.getPictures().get(position - 1).getComments().add(comment);
                albumPicturesListAdapter.notifyDataSetChanged();
            }

        });

        // postIdToUpdate is used as a zero-based index into the album's pictures, which matches
        // the pager page index SlidingImageAdapter passes.
        eventData.setOnUpdateLikeIconAlbum((postIdToUpdate, likes) -> {

            album.getPictures().get(postIdToUpdate).setLikes(likes);
            albumPicturesListAdapter.notifyDataSetChanged();


        });

    }

    /**
     * Offline reports show an orange snackbar that stays until it is replaced. Online reports show
     * a light blue snackbar for 1000 ms, but only once an outage has been recorded.
     */
    public void onShowSnackBar(Boolean isOnline) {
        if (isOnline) {

            if (connexionDownFromStart) {

                Snackbar snackbarConnexionEtablie = Snackbar.make(findViewById(R.id.swipeBackAlbum), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                TextView tvconnexionEtablie = snackbarConnexionEtablie.getView().findViewById(R.id.snackbar_text);  //to change text color
                tvconnexionEtablie.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbarConnexionEtablie.setDuration(1000);
                snackbarConnexionEtablie.show();

            }

        } else {

            connexionDownFromStart = true;
            Snackbar snackbarConnexionPerdue = Snackbar.make(findViewById(R.id.swipeBackAlbum), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            TextView tvconnexionPerdue = snackbarConnexionPerdue.getView().findViewById(R.id.snackbar_text);  //to change text color
            tvconnexionPerdue.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbarConnexionPerdue.show();

        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, as
     * on devices below API 24 here. The exception is logged so that onDestroy can finish.
     */
    protected void unregisterNetworkChanges() {

        try {

            unregisterReceiver(mNetworkReceiver);

        } catch (IllegalArgumentException e) {

            Log.e("Main Activity", e.getMessage());

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
    }

}
