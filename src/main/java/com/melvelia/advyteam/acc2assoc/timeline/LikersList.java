/*
 * Screen listing the people who liked a post. onCreate reads a serialized Like list and a count
 * string from the launching intent, shows the count in the header and hands the list to a
 * LikersAdapter; tapping the header closes the screen. It also registers a NetworkChangeReceiver
 * and a connectivity callback on the shared EventData so connection loss and recovery appear as
 * snackbars, and unregisters the receiver in onDestroy.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class LikersList extends AppCompatActivity
{

    private ListView listLikers;

    //EventData instance to manage data in another classes
    private EventData eventData = EventData.getInstance();
    //Variable to keep if the connexion was down from the begin
    private boolean connexionDownFromStart = false;
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likers_list);

        mNetworkReceiver = new NetworkChangeReceiver();
        // The receiver is registered only on Android N and later; unregisterNetworkChanges catches
        // the IllegalArgumentException thrown on older versions, where nothing was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        //Interface to define what to do in case of changing of connectivity
        eventData.setShowSnackConnectivity(isOnline ->
        {
            //Snackbar to show connextion lost or restored
            onShowSnackBar(isOnline);
        });

        setTitle(getString(R.string.personnes_aiment_ca));
        // The caller must put the likes under "likers" and the count under "commentsNumber"; the
        // count is shown exactly as the string given.
        ArrayList<Like> likes = (ArrayList<Like>) getIntent().getSerializableExtra("likers");
        String likesNumber = getIntent().getStringExtra("commentsNumber");
        listLikers = findViewById(R.id.likersList);
        TextView tvCommentNUmber = findViewById(R.id.commentsNumber);
        tvCommentNUmber.setText(likesNumber);
        setUpListLikers(likes);
        ConstraintLayout headerLayout = findViewById(R.id.headerLayoutLikers);
        headerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    public void setUpListLikers(List<Like> likes)
    {
        LikersAdapter likersAdapter = new LikersAdapter(this, likes);
        listLikers.setAdapter(likersAdapter);

    }

    /**
     * Method to show snackbar in case internet connexion down or restored
     */
    private void onShowSnackBar(Boolean isOnline)
    {

        if (isOnline)
        {//Change the snackbar message if only that the connexion was down from the beginning
            // The restored notice appears only after a loss was seen, so being online at startup
            // shows nothing; once set, the flag stays true.
            if (connexionDownFromStart)
            {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.ll_liker_list), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                // Created as indefinite and then shortened to 1000 ms, so the restored notice
                // fades on its own while the lost notice below stays up.
                snackbar.setDuration(1000);
                snackbar.show();
            }
        }
        else
        {
            connexionDownFromStart = true;

            Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_liker_list),
                    R.string.connexion_perdue,
                    Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();
        }
    }

    //This method will unregister the network receiver registered in onCreate.
    protected void unregisterNetworkChanges()
    {
        try
        {
            unregisterReceiver(mNetworkReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.e("Main Activity", e.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // The receiver registered in onCreate stays active until this call, which runs after
        // super.onDestroy.
        unregisterNetworkChanges();
    }
}
