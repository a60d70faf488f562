/*
 * Activity showing one news item passed in the intent under "news": its cover image, title, body
 * and comment count. It follows connectivity through a NetworkChangeReceiver, registered only from
 * API 24, and through EventData, which calls onShowSnackBar with the link state and reports new
 * comment counts. Tapping the comments area opens a PopUpCommentsFragment for the item's picture
 * id. The receiver is unregistered in onDestroy.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.google.android.material.snackbar.Snackbar;

public class ShowNewsDetails extends AppCompatActivity {

    private TextView tvComments;
    private ExpandableTextView tvNewsCommentsNumber;
    private ConstraintLayout commentLl;
    private EventData eventData = EventData.getInstance();
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Set on the first lost connection so that a later reconnection shows the connected snackbar;
     * a connected report before any loss shows nothing.
     */
    private boolean connexionDownFromStart = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details_activity);

        mNetworkReceiver = new NetworkChangeReceiver();
        // Registered in code only from API 24, where this broadcast is no longer delivered to
        // receivers declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver,
                    new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION));
        }

        eventData.setShowSnackConnectivity((connected) -> onShowSnackBar(connected));

        // A missing extra gives null here, and setUpView then fails on its first use of the item.
        News newsItem = (News) getIntent().getSerializableExtra("news");

        setUpView(newsItem);

        commentLl.setOnClickListener(view -> {
            PopUpCommentsFragment popUpCommentsFragment = new PopUpCommentsFragment();
            Bundle bundle = new Bundle();
            // The popup receives the source label News and the item's picture id as its arguments.
            bundle.putString("fromWhere", "News");
            bundle.putString("postId", newsItem.getPictureDTO().getId()); // Put  string into it

            popUpCommentsFragment.setArguments(bundle);                    // Call setArguments on your DialogFragment

            popUpCommentsFragment.show(getSupportFragmentManager(), "comments");
        });

        eventData.setUpdateCommentsNumberListener((number) -> {
            tvNewsCommentsNumber.setText(number + "");
        });

        // Updates the count and the label: 0 or 1 gives the singular Commentaire, above 1 the
        // plural, and a negative number changes only the count.
        eventData.setUpdateCommentsNumberListener((number) -> {
            tvNewsCommentsNumber.setText(number + "");

            if(number == 0 || number == 1){
                tvComments.setText("Commentaire");

            }else if(number>1){
                tvComments.setText("Commentaires");
            }
        });

    }

    private void setUpView(News newsItem) {
        ImageView nivImage = (ImageView) findViewById(R.id.niv_news_detail_picture);
        TextView newstext = (TextView) findViewById(R.id.tv_idea_detail_body);
        ExpandableTextView newstitle = (ExpandableTextView) findViewById(R.id.tv_news_title);

        tvComments = (TextView) findViewById(R.id.tv_comments);
        tvNewsCommentsNumber = (ExpandableTextView) findViewById(R.id.tv_news_detail_comments_number);

        commentLl = (ConstraintLayout) findViewById(R.id.comments_ll);

        //PICTURE
        DownloadPicture.downloadImage(
                AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE + newsItem.getNewsCover(),
                nivImage,
                AppController.getInstance().getOptions());

        //BODY
        newstext.setText(newsItem.getPictureDTO().getBody());

        //TITLE
        newstitle.setText(newsItem.getTitle());

        //NUMBER OF COMMENTS
        if (newsItem.getPictureDTO().getComments() != null) {
            // The list size drives the count and the label, singular for 0 or 1 and plural above;
            // a null list is shown as 0 with the singular label.
            tvNewsCommentsNumber.setText(newsItem.getPictureDTO().getComments().size() + "");

            if(newsItem.getPictureDTO().getComments().size() == 0 || newsItem.getPictureDTO().getComments().size() == 1){
            tvComments.setText("Commentaire");
            }else if(newsItem.getPictureDTO().getComments().size() > 1){
                tvComments.setText("Commentaires");
            }

        } else {
            tvComments.setText("Commentaire");
            tvNewsCommentsNumber.setText("0");
        }
    }

    public void onShowSnackBar(Boolean connected){

        if (connected){
            // The connected snackbar appears only after a loss was seen, and its indefinite length
            // is overridden to 1000 ms by setDuration.
            if(connexionDownFromStart){

                Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_details_news), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbar.setDuration(1000);
                snackbar.show();
            }

        }else{
            // The lost-connection snackbar has no timeout and stays until another snackbar, such
            // as the connected one, takes its place.
            connexionDownFromStart = true;

            Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_details_news), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();

        }
    }
    protected void unregisterNetworkChanges() {
        // Below API 24 the receiver was never registered, so unregisterReceiver throws
        // IllegalArgumentException, which is caught and logged.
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
        unregisterNetworkChanges();
    }
}
