/*
 * Shows every picture of an album in a full-screen pager, opened at the page the caller picks.
 * onCreate sets a window with no title, registers a connectivity receiver and installs this
 * screen's snackbar callback on the shared EventData. init then reads the album and position from
 * the intent and binds SlidingImageAdapter to a URL list built in picture order. SwipeBackLayout
 * is set to drag from the top edge. onDestroy unregisters the receiver and clears the snackbar
 * callback.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.Picture;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.SwipeBackLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Class FullAlbumPictureActivity.java</h1>
 * Shows the album pictures full screen, starting at the position passed in the intent.
 */

public class FullAlbumPictureActivity extends AppCompatActivity {

    /**
     * The start position from the intent is one-based: the pager is moved to position - 1, so 1
     * opens the first picture.
     */
    protected int position;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Filled in init in the same order as the album's pictures, so index i in urls and in the
     * picture list refer to the same picture.
     */
    private List<String> urls = new ArrayList<>();

    private EventData eventData = EventData.getInstance();
    /**
     * Set on the first offline report and never reset, so the light blue "back online" snackbar
     * appears only after an outage.
     */
    private boolean connexionDownFromStart = false;

    /***
     * Load the layout and get the url and position of image in album
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise Android throws
        // an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_activity);

        SwipeBackLayout mSwipeBackLayout = findViewById(R.id.swipeBackImage);

        mNetworkReceiver = new NetworkChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        // This replaces any snackbar callback held by the shared EventData instance, so
        // connectivity reports now reach this screen.
        eventData.setShowSnackConnectivity(b -> FullAlbumPictureActivity.this.onShowSnackBar(b));

        init();
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    }

    /**
     * Reads the album and start position from the intent and sets up the pager.
     */
    private void init() {
        // The album must be present in the intent under "album", because its picture list is read
        // directly.
        Feed feed = (Feed) this.getIntent().getSerializableExtra("album");
        position = this.getIntent().getIntExtra("position", 0);
        List<Picture> pictures = feed.getPictures();
        for (int i = 0; i < pictures.size(); i++) {
            urls.add(pictures.get(i).getAttachedFile());
        }

        ViewPager mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImageAdapter(this, urls, pictures));
        // A limit equal to the picture count keeps every page's view alive once it is created. For
        // example, with 8 pictures, swiping never destroys a page.
        mPager.setOffscreenPageLimit(pictures.size());

        mPager.setCurrentItem(position - 1);

    }

    /**
     * Offline reports show an orange snackbar that stays on screen and set the flag. Online
     * reports show a light blue snackbar for 1000 ms, but only after an outage.
     */
    private void onShowSnackBar(Boolean isOnline) {
        if (isOnline) {

            if (connexionDownFromStart) {

                Snackbar snackbarConnexionEtablie = Snackbar.make(findViewById(R.id.swipeBackImage), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                TextView tvconnexionEtablie = snackbarConnexionEtablie.getView().findViewById(R.id.snackbar_text);  //to change text color
                tvconnexionEtablie.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbarConnexionEtablie.setDuration(1000);
                snackbarConnexionEtablie.show();

            }

        } else {

            connexionDownFromStart = true;
            Snackbar snackbarConnexionPerdue = Snackbar.make(findViewById(R.id.swipeBackImage), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            TextView tvconnexionPerdue = snackbarConnexionPerdue.getView().findViewById(R.id.snackbar_text);  //to change text color
            tvconnexionPerdue.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbarConnexionPerdue.show();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
        // The shared instance must not keep this closed screen's snackbar handler.
        eventData.setShowSnackConnectivity(null);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver was never registered, as
     * below API 24. The exception is caught and logged.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("Main Activity", e.getMessage());
        }
    }

}
