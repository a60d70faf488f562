package com.melvelia.advyteam.acc2assoc.timeline;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.imagezoom.ImageViewTouch;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.SwipeBackLayout;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen image of a post with its like and comment counts. It reads the extras "feed",
 * "urlPicture" and "position", which is -1 when absent. Dragging from the top edge closes the
 * screen.
 */
public class ShowImageActivity extends AppCompatActivity
{

    //image view to show the full screen image
    private ImageViewTouch mImage;
    //the view to swipe and finish the activity
    private SwipeBackLayout swipeBackLayout;
    //Icon to like the current post
    private ImageView btnLike;

    //Number of likes on the top of the image
    private TextView nbLikes;
    //Number of comments on the top of the image
    private TextView nbComments;
    //The layout to show comments and likes
    private ConstraintLayout likeCommentLayout;
    //The number of comments view
    private ConstraintLayout llNbComments;
    //The like button view
    private ConstraintLayout likeButton;
    //The selected feed item which is shown on the main activity
    private Feed feedEntity;
    //Position of the selected post taken as paramter
    private int position;
    //data manager to get the current user
    private DataManager dataManager = AppController.getInstance().getDataManager();
    //EventData instance to manage data in another classes
    private EventData eventData = EventData.getInstance();
    //Variable to keep if the connexion was down from the begin
    private boolean connexionDownFromStart = false;
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set windows parameters
        setContentView(R.layout.activity_show_image);

        mNetworkReceiver = new NetworkChangeReceiver();
        // Registered only on N and above; onDestroy catches the failed unregister on older
        // versions.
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

        // Get the feedEntity from bundle
        feedEntity = (Feed) getIntent().getSerializableExtra("feed");

        //Set up the view
        setUpView();

        //Set up likes and comments number value and icon
        setUplikeAndComments();

        String urlPicture = getIntent().getStringExtra("urlPicture");
        // Passed unchanged to EventData and to the like icon callback, including -1.
        position = getIntent().getIntExtra("position",-1);

        // set image source
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE + urlPicture,
                mImage,
                AppController.getInstance().getOptions());

        //Update the comments number when adding a new comment or deleting one
        eventData.setOnUpdateCommentsNumberListenerForShowImage((idPost, add) ->
        {
            // The comment list is used here only for its size. An add appends the post id as an
            // entry, and a removal drops the first entry whichever comment was deleted. The list
            // must be non-null, and a removal needs at least one entry.
            List comment = feedEntity.getComments();
            if(add)
            {
                comment.add(idPost);
                feedEntity.setComments(comment);
            }
            else
            {
                comment.remove(0);
                feedEntity.setComments(comment);
            }
            // Refreshes the counts and the icon; it also attaches the click listeners again.
            setUplikeAndComments();
        });

        //Enable swiping from the top edge to finish the activity
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    }

    /**
     * set up view
     */
    private void setUpView()
    {
        // Must run before setUplikeAndComments and the drag edge setup, which use these fields.
        mImage = findViewById(R.id.picture);

        btnLike = findViewById(R.id.like_btn);

        swipeBackLayout = findViewById(R.id.swipeBackImage);

        nbLikes = findViewById(R.id.nb_likes);

        nbComments = findViewById(R.id.nb_comments);

        likeCommentLayout = findViewById(R.id.like_comment_layout);

        llNbComments = findViewById(R.id.nb_ll_comment);

        likeButton = findViewById(R.id.ll_like);
    }

    /**
     * Set up the likes and comments numbers and icons
     */
    private void setUplikeAndComments()
    {
        //get the current user
        User currentUser = dataManager.getCurrentUser();

        // Filled icon when the current user is among the likers, outline otherwise.
        if (setUpLikeIcon(currentUser, feedEntity))
        {
            btnLike.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_like_filled));
        }
        else
        {
            btnLike.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_like_orange));
        }

        // A null list is shown as 0. The count text must stay an integer, because sendLike parses
        // it.
        if (feedEntity.getComments() != null)
        {
            int nbComment = feedEntity.getComments().size();
            nbComments.setText(nbComment + "");
        }
        else
        {
            nbComments.setText("0");
        }

        if (feedEntity.getLikes() != null)
        {
            int nbLike = feedEntity.getLikes().size();
            nbLikes.setText(nbLike + "");
        }
        else
        {
            nbLikes.setText("0");
        }

        // This area and the comment count open the same popup with the likes, the "Timeline"
        // origin and the post id. The feed position is stored in EventData first.
        likeCommentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Update the global variable that keep trac of the current selected feed

                eventData.setFeedPosition(position);

                // Open the likers or comments list
                PopUpCommentsFragment popupFragment = new PopUpCommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("likes", (Serializable) feedEntity.getLikes());
                bundle.putString("fromWhere", "Timeline");
                bundle.putString("postId", feedEntity.getId());
                popupFragment.setArguments(bundle);
                popupFragment.show(getSupportFragmentManager(), "comments");
            }
        });
        llNbComments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                eventData.setFeedPosition(position);

                // Open the likers or comments list
                PopUpCommentsFragment popupFragment = new PopUpCommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("likes", (Serializable) feedEntity.getLikes());
                bundle.putString("fromWhere", "Timeline");
                bundle.putString("postId", feedEntity.getId());
                popupFragment.setArguments(bundle);
                popupFragment.show(getSupportFragmentManager(), "comments");
            }
        });
        //Like button
        likeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A JSONException while building the request body is only logged.
                try
                {
                    sendLike(feedEntity);
                }
                catch (JSONException e)
                {
                    Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage());
                }
            }
        });
    }

    /**
     * Method to handle click on the like button
     */
    public void sendLike(Feed feedBean) throws JSONException
    {
        // The like state is read from the icon: a request is sent only while the outline icon
        // shows, and a tap while filled does nothing.
        if (btnLike.getBackground().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.ic_like_orange).getConstantState()))
        {
            // set custom dialog
            final MelveliaProgress progress = MelveliaProgress.create(this)
                    .setSize(75, 75)
                    .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .show();
            //get the list of current likes and add an other like to it
            Like like = getLikeEntity();
            //Getting the likes of the selected post
            List<Like> likesList = feedBean.getLikes();
            // The new like is appended to the feed's own list, and the whole Feed is sent as the
            // request body.
            if (likesList == null)
            {
                likesList = new ArrayList<>();
            }
            likesList.add(like);
            feedBean.setLikes(likesList);
            // serializeNulls keeps null fields in the body as explicit nulls instead of dropping
            // them.
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();
            final String json = gson.toJson(feedBean);
            JSONObject jsonObj = new JSONObject(json);

            // Creating volley request obj
            JsonObjectRequest newsReq = new JsonObjectRequest(Request.Method.PUT, Api.POSTS_LIKE_API, jsonObj,
                    response ->
                    {
                        // The icon toggles on response. When it becomes filled, the count and the
                        // timeline item are updated from the returned likes.
                        if (btnLike.getBackground().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.ic_like_filled).getConstantState()))
                        {
                            btnLike.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_like_orange));

                        }
                        else
                        {
                            btnLike.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_like_filled));

                            //convert the json response to list of likes
                            List<Like> elementsList;
                            Type likesListType = new TypeToken<List<Like>>()
                            {
                            }.getType();
                            elementsList = new ArrayList<>();
                            try
                            {
                                // If the "likes" array is missing or unreadable, the empty list
                                // stays and is passed on.
                                elementsList = new Gson().fromJson(response.getJSONArray("likes").toString(), likesListType);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // The displayed count plus one: "3" becomes "4".
                            int currentLikesNumber = Integer.valueOf(nbLikes.getText().toString()) + 1;
                            nbLikes.setText(String.valueOf(currentLikesNumber));
                            //Update like icon in case of the Timeline Activity
                            eventData.getOnUpdateLikeIcon().updateLikeIcon(position, true, elementsList);
                            progress.dismiss();
                        }
                    }, error ->
            {
                NetworkResponse response = error.networkResponse;
                // No network response when the request failed before reaching the server
                Log.e("error", "this is news Error Response: " + (response != null ? response.statusCode : "no response"));
                progress.dismiss();
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    // Every like request carries the headers from Utils.getMapHeaders.
                    return Utils.getMapHeaders();
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue((newsReq));
        }
    }

    /**
     * Create the like entity of the current user
     *
     */
    @NonNull
    private Like getLikeEntity()
    {
        //get the current user
        Employee employee = dataManager.getCurrentUser().getEmployee();
        //Get current date in GMT+01:00
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        // Format yyyy-MM-ddTHH:mm:ss.SSS with a fixed +01:00 offset, whatever the device zone.
        // MONTH is 0-based, so a field value of 2 is written as "03".
        String dateCreation = String.format("%04d", calendar.get(Calendar.YEAR))
                + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1)
                + "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
                + "T" + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", calendar.get(Calendar.MINUTE)) + ":"
                + String.format("%02d", calendar.get(Calendar.SECOND)) + "."
                + String.format("%03d", calendar.get(Calendar.MILLISECOND)) + "+01:00";
        // A new like has a null id. The last argument is the employee's registration number.
        return new Like(null, dateCreation, employee,
                employee.getRegistrationNumber());
    }

    /**
     * Method that indicate if the current user like this post
     */
    private boolean setUpLikeIcon(User currentUser, Feed feedBean)
    {
        boolean isLiked = false;
        if (feedBean.getLikes() != null)
        {
            if (feedBean.getLikes().size() > 0)
            {
                for (Like like : feedBean.getLikes())
                {
                    // Matches on employee id; each like must have an employee with a non-null id.
                    if (like.getEmployee().getId().equals(currentUser.getEmployee().getId()))
                    {
                        isLiked = true;
                        break;
                    }
                }
            }
        }
        return (isLiked);
    }

    /**
     * Method to show snackbar in case internet connexion down or restored
     */
    private void onShowSnackBar(Boolean isOnline)
    {

        // True means connectivity came back. The restored message appears for 1000 ms, and only
        // after a loss was seen on this screen.
        if (isOnline)
        {//Change the snackbar message if only that the connexion was down from the beginning
            if (connexionDownFromStart)
            {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.swipeBackImage), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbar.setDuration(1000);
                snackbar.show();
            }
        }
        else
        {
            // Never reset, so every later restore shows the message.
            connexionDownFromStart = true;

            Snackbar snackbar = Snackbar.make(findViewById(R.id.swipeBackImage),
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
            // Covers a receiver that was never registered (below N) or was already unregistered.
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
