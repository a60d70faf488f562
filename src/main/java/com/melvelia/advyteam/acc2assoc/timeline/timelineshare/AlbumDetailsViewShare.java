/*
 * Shows the images passed in the launching intent's "images" extra as a list whose rows can be
 * removed through the adapter, and on the finish menu item starts ManageFeedView with the
 * remaining list under the same key. It also registers a network-change receiver, only on API 24
 * and later, and installs onShowSnackBar as the connectivity callback on the shared EventData
 * instance. That callback shows a lost-connection snackbar and, after a loss, a brief
 * restored-connection one. onDestroy unregisters the receiver and clears the callback.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class AlbumDetailsViewShare extends AppCompatActivity {
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Set on the first offline report and never reset, so every online report after a loss shows
     * the restored snackbar, while an online report before any loss shows nothing.
     */
    private boolean connexionDownFromStart = false;
    private EventData eventData = EventData.getInstance();
    private FeedAlbumPicturesListAdapter feedAlbumPicturesListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_details_activity);

        mNetworkReceiver = new NetworkChangeReceiver();
        // On older versions no receiver is registered, so unregisterNetworkChanges later gets the
        // IllegalArgumentException that it catches and logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Connectivity changes reported through EventData reach this screen's onShowSnackBar until
        // onDestroy replaces the handler with null.
        eventData.setShowSnackConnectivity(this::onShowSnackBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.modifier));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Precondition: the intent carries extras holding an "images" list; the adapter keeps and
        // edits this same list object rather than a copy made here.
        ArrayList<Image> images = bundle.getParcelableArrayList("images");

        ListView lv = (ListView) findViewById(R.id.lv_album_pictures);
        feedAlbumPicturesListAdapter = new FeedAlbumPicturesListAdapter(this, images);
        lv.setAdapter(feedAlbumPicturesListAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.terminer_modif_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.finish_update_pictures) {
            Intent i = new Intent(AlbumDetailsViewShare.this, ManageFeedView.class);
            Bundle bundle = new Bundle();
            // Sends the list with the user's removals applied; the cast holds because the
            // adapter's list is the ArrayList received in onCreate.
            bundle.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) feedAlbumPicturesListAdapter.getImages());
            i.putExtras(bundle);
            startActivity(i);
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offline marks the loss and shows an orange snackbar that stays up; online shows a light-blue
     * snackbar only after an earlier loss, its indefinite duration replaced by 1000 ms so it hides
     * itself.
     */
    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    private void onShowSnackBar(Boolean isOnline) {
        if (isOnline) {
            if (connexionDownFromStart) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.swipeBackAlbum), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbar.setDuration(1000);
                snackbar.show();
            }
        } else {
            connexionDownFromStart = true;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.swipeBackAlbum), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();
        }
    }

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
        // The shared instance must not keep this closed screen's snackbar handler.
        eventData.setShowSnackConnectivity(null);
    }

}
