/*
 * Lets the user compose a new timeline post or edit an existing one. A post can be plain text, a
 * single picture, an album of several pictures, or a document. onCreate loads the current
 * employee, looks up the views and attaches click handlers, then reads the launch extras to either
 * preload album pictures or fill in a feed item for editing. Permission checks lead to the camera,
 * file and album pickers, whose results arrive in onActivityResult; chosen paths go into
 * albumPicturesPaths and decoded bitmaps into pictureToUpload or picturesBitmap. Publishing picks
 * the post kind from which preview views are visible, then sends JSON through ManageFeedPresenter
 * or starts an upload task; the prepare methods build JSON from an uploaded file reference, and
 * the success callbacks update the shared TimelineView's feed list.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsyncTaskUploadAlbum;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadFeedImage;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskUploadFile;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ManageFeedMvpView so the attached ManageFeedPresenter can report results back through
 * addPostSuccess, updatePostSuccess and the prepare methods.
 */
public class ManageFeedView extends AppCompatActivity implements ManageFeedMvpView{

    /**
     * Paths of the chosen attachments. Each single pick (file, gallery picture, camera shot)
     * appends to this list, so saveFile and savePicture read its last element.
     * setUpViewToViewAlbumPictures replaces it with a list holding only the album's paths, which
     * saveAlbum uploads in full.
     */
    private List<String> albumPicturesPaths;
    /**
     * Orientation-corrected album bitmaps, index-aligned with albumPicturesPaths when
     * setUpViewToViewAlbumPictures builds both lists; it stays null until an album has been shown.
     */
    private List<Bitmap> picturesBitmap;
    /**
     * Bitmap of the single picture to upload, set by the gallery path or the camera path and
     * handed to the picture upload task.
     */
    private Bitmap pictureToUpload;


    /**
     * Timestamp taken when the camera intent starts; pictureFromCamera passes the same value to
     * Utils.getOutputMediaFileUri to find the file the camera wrote.
     */
    private long currentTime;

    /**
     * Shared timeline screen whose feed list and adapter are updated after a successful add or
     * update.
     */
    private TimelineView timelineViewInstance;

    /**
     * Y position of the last touch-down, compared on touch-up in onTouchEvent to detect an upward
     * swipe.
     */
    private Float startY;
    private Animation animUp;

    private ConstraintLayout llShareFile;
    private ConstraintLayout llTakeNewPic;
    private ConstraintLayout llShareAlbumPicture;
    private ConstraintLayout llOptions;
    private ConstraintLayout llHorizontalOptions;
    /**
     * Panel that is hidden, with the animUp animation, whenever the options strip is brought into
     * view.
     */
    private ConstraintLayout llSliderAnimation;

    /**
     * The four album thumbnail slots; slot 3 sits inside rlLastPicture together with the "+N"
     * counter.
     */
    private ImageView nivAlbumPicture0;
    private ImageView nivAlbumPicture1;
    private ImageView nivAlbumPicture2;
    private ImageView nivAlbumPicture3;
    private ImageView ivRemovePicture;

    /**
     * Its visibility is read by publishNewFeed and saveUpdatedFeed as the signal that a single
     * picture is attached.
     */
    private ImageView nivPicturePreview;
    private TextView tvRemainingPicturesNumber;
    private RelativeLayout rlLastPicture;

    /**
     * Its visibility tells publishNewFeed that an album is attached; it is also the tap target
     * that opens the album details screen.
     */
    private LinearLayout llPreviewAlbumPictures;
    private ConstraintLayout llPicturePreview;

    private ExpandableTextView tvPosterName;
    private ExpandableTextView tvUserPost;
    private EditText etTextPost;
    private CircularImageView rivUser;
    private EditText etAlbumTitle;

    private ImageView ivCancelFile;
    /**
     * When visible, and no picture or album preview is, publishNewFeed treats the post as a
     * document.
     */
    private ExpandableTextView tvFilename;
    /**
     * Picker result kept so preparePostWithFileToSave can resolve the file's path, name, size and
     * MIME type again at send time.
     */
    private Intent fileDataToSave;

    private ManageFeedPresenter manageFeedPresenter;

    /**
     * Item being edited and its index in the timeline feed list; updatePostSuccess writes the new
     * text back at that index.
     */
    private Feed itemToUpdate;
    private int positionToUpdate;

    private EventData eventData;
    private NetworkChangeReceiver mNetworkReceiver;
    /**
     * Becomes true on the first connectivity loss; the "connection established" snackbar is shown
     * only after such a loss.
     */
    private Boolean connexionDownFromStart = false;

    private Employee employee;

    private MelveliaProgress progress;

    /**
     * Type strings compared with Feed.getType() to choose the edit preview and the update
     * endpoint.
     */
    private static final String PICTURE = "PICTURE";
    private static final String ALBUM_CUSTOMIZED = "ALBUM_CUSTOMIZED";
    private static final String DOCUMENT = "DOCUMENT";
    /**
     * Bundle key for image lists, used both when reading the launch extras and when passing
     * pictures to the details screen.
     */
    private String images = "images";
    /**
     * Set in edit mode; onCreateOptionsMenu reads it to inflate the save menu instead of the
     * publish menu.
     */
    private Boolean isItemToUpdate = false;

    public ManageFeedView() {
        // The EventData singleton is taken at construction, so onCreate and onDestroy set and
        // clear the snackbar handler on the same instance.
        eventData = EventData.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: setUpViewelements must run before anything that touches views
        // (deleteSelectedFile, manageFeed, the activeShare methods), and getCurrentEmployee before
        // the employee fields are read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_feed_activity);

        // Non-cancellable spinner, shown before each presenter call and dismissed in
        // addPostSuccess and updatePostSuccess.
        progress = MelveliaProgress.create(this)
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setDimAmount(0.5f);

        albumPicturesPaths = new ArrayList<>();

        mNetworkReceiver = new NetworkChangeReceiver();
        // The connectivity receiver is registered only from API N upward; unregisterNetworkChanges
        // tolerates the case where it was never registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Lost or restored connectivity reported through EventData reaches onShowSnackBar;
        // onDestroy clears this handler again.
        eventData.setShowSnackConnectivity(this::onShowSnackBar);

        timelineViewInstance = TimelineView.getTimelineViewInstance();

        manageFeedPresenter = new ManageFeedPresenter();
        manageFeedPresenter.attachView(this);

        getCurrentEmployee();

        // The VM policy is process-wide; a policy built from an empty builder enables no
        // detections, so this replaces whatever VM policy was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        setTitle(getString(R.string.publier));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpViewelements();

        deleteSelectedFile();

        // The job label is set only when both the affectation and its job exist; otherwise the
        // view keeps its layout text.
        if(employee.getAffectation() != null && employee.getAffectation().getAffectedJob() != null)
        tvUserPost.setText(this.employee.getAffectation().getAffectedJob().getLabel());
        tvPosterName.setText(employee.getFirstName() + " " + employee.getLastName());

        // The profile image URL is the base endpoint with the employee's profile picture reference
        // appended.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE_RH + employee.getProfilePicture(), rivUser, AppController.getInstance().getOptions());

        // Runs after the views are set up and the employee is shown, because it may fill the views
        // with album pictures or with the item being edited.
        manageFeed();

        activeShareFile();
        activeShareAlbumPicture();
        activeShareNewPicTaken();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void deleteSelectedFile() {
        // Clearing hides tvFilename, so publishNewFeed stops treating the post as a document;
        // albumPicturesPaths and fileDataToSave are left as they are.
        ivCancelFile.setOnClickListener(view -> {
            tvFilename.setText("");
            tvFilename.setVisibility(View.GONE);
            ivCancelFile.setVisibility(View.GONE);
        });
    }

    private void getCurrentEmployee() {
        // Reads the logged-in user's employee from the data manager; the rest of onCreate uses
        // this value without a null check.
        employee = AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
    }

    /**
     * Looks up every view and starts all preview parts as GONE, so the visibility checks in
     * publishNewFeed begin in the text-only state.
     */
    private void setUpViewelements() {
        rivUser = (CircularImageView) findViewById(R.id.riv_user);
        tvPosterName = (ExpandableTextView) findViewById(R.id.tv_poster_name);
        tvUserPost = (ExpandableTextView) findViewById(R.id.tv_timestamp);

        llShareAlbumPicture = findViewById(R.id.ll_share_album_picture);
        llOptions = findViewById(R.id.ll_options);
        llHorizontalOptions = findViewById(R.id.ll_horizontal_options);
        llSliderAnimation = findViewById(R.id.slider);
        etTextPost = findViewById(R.id.etTextPost);

        llTakeNewPic = findViewById(R.id.ll_take_new_pic);

        nivAlbumPicture0 = (ImageView) findViewById(R.id.feedImage0);
        nivAlbumPicture1 = (ImageView) findViewById(R.id.feedImage1);
        nivAlbumPicture2 = (ImageView) findViewById(R.id.feedImage2);
        nivAlbumPicture3 = (ImageView) findViewById(R.id.feedImage3);
        rlLastPicture = (RelativeLayout) findViewById(R.id.rl_last_image);
        ivRemovePicture = findViewById(R.id.iv_remove_image);

        llPicturePreview = findViewById(R.id.ll_picture_preview);
        nivPicturePreview = findViewById(R.id.feed_image);
        tvRemainingPicturesNumber = findViewById(R.id.tv_remaining_images_number);
        llPreviewAlbumPictures = findViewById(R.id.ll_album);
        etAlbumTitle = findViewById(R.id.et_album_title);

        tvFilename = findViewById(R.id.tv_filename);
        ivCancelFile = findViewById(R.id.iv_cancel_file);

        llShareFile = findViewById(R.id.ll_share_file);

        nivAlbumPicture0.setVisibility(View.GONE);
        nivAlbumPicture1.setVisibility(View.GONE);
        nivAlbumPicture2.setVisibility(View.GONE);
        nivAlbumPicture3.setVisibility(View.GONE);
        rlLastPicture.setVisibility(View.GONE);
        tvRemainingPicturesNumber.setVisibility(View.GONE);
        nivPicturePreview.setVisibility(View.GONE);
        llPreviewAlbumPictures.setVisibility(View.GONE);
        tvFilename.setVisibility(View.GONE);
        etAlbumTitle.setVisibility(View.GONE);
        animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);

    }

    private void manageFeed() {
        // Two launch modes are possible. An image list under "images" opens the album preview, and
        // a "feed_item_to_update" extra opens edit mode. The image list is checked first and wins
        // if both are present; with neither, the screen stays a blank composer.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.<Image>getParcelableArrayList(images) != null) {
            setUpViewToViewAlbumPictures(bundle.<Image>getParcelableArrayList(images));
        }
        else if (bundle != null && bundle.getSerializable("feed_item_to_update") != null) {
            setTitle(R.string.modifier_publication);
            itemToUpdate = (Feed) bundle.getSerializable("feed_item_to_update");
            positionToUpdate = bundle.getInt("position_to_update");
            setUpViewToUpdateFeedItem(itemToUpdate);

            // Set during onCreate, before the options menu is created, so the save menu appears
            // for edits.
            isItemToUpdate = true;
        }
    }

    /**
     * In edit mode every attach option is hidden, so attachments cannot be changed; only the text,
     * and the title of an album, are editable. The item's type then decides which preview is
     * rebuilt.
     */
    private void setUpViewToUpdateFeedItem(Feed feed) {
        llOptions.setVisibility(View.GONE);
        llHorizontalOptions.setVisibility(View.GONE);
        llSliderAnimation.setVisibility(View.VISIBLE);

        llShareAlbumPicture.setVisibility(View.GONE);
        llTakeNewPic.setVisibility(View.GONE);
        llShareFile.setVisibility(View.GONE);

        if (feed.getBody() != null) {
            etTextPost.setText(feed.getBody());
            etTextPost.setSelection(etTextPost.getText().length());
        }

        // Reads itemToUpdate rather than the parameter; when called from manageFeed they refer to
        // the same object.
        if (PICTURE.equals(itemToUpdate.getType())) {
            setUoItemForPicture(feed);
        }

        if (ALBUM_CUSTOMIZED.equals(itemToUpdate.getType())) {
            setUpViewIfAlbumNotNull(feed);
        }

        if (DOCUMENT.equals(itemToUpdate.getType())) {
            setUpViewForDocument(feed);
        }

    }

    /**
     * Shows the remote picture and hides the remove button so it cannot be detached during an
     * edit. The visible preview also lets saveUpdatedFeed accept a blank text.
     */
    private void setUoItemForPicture(Feed feed) {
        llPicturePreview.setVisibility(View.VISIBLE);
        nivPicturePreview.setVisibility(View.VISIBLE);

        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + feed.getAttachedFile(), nivPicturePreview, AppController.getInstance().getOptions());

        ivRemovePicture.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the album preview from remote pictures: up to four thumbnails plus a counter for
     * the rest. Example: 6 pictures fill slots 0 to 3, indices 4 and 5 are counted, and the
     * counter reads "+2".
     */
    private void setUpViewIfAlbumNotNull(Feed feed) {
        llPreviewAlbumPictures.setVisibility(View.VISIBLE);
        llOptions.setVisibility(View.VISIBLE);
        llHorizontalOptions.setVisibility(View.VISIBLE);
        etAlbumTitle.setVisibility(View.VISIBLE);

        etAlbumTitle.setText(feed.getTitle());

        // Running count of pictures beyond the fourth, threaded through each showAlbumImages call.
        int remainingNumber = 0;

        for (int i = 0; i < feed.getPictures().size(); i++) {
            remainingNumber = showAlbumImages(feed, remainingNumber, i);
        }

        // With four pictures or fewer the counter stays hidden.
        if (remainingNumber != 0) {
            tvRemainingPicturesNumber.setText("+" + remainingNumber);
            tvRemainingPicturesNumber.setVisibility(View.VISIBLE);
        }

        llSliderAnimation.setVisibility(View.GONE);
        llSliderAnimation.startAnimation(animUp);
    }

    /**
     * Only the document's name is shown; ivCancelFile stays hidden, so the name cannot be cleared
     * while editing.
     */
    private void setUpViewForDocument(Feed feed) {
        tvFilename.setVisibility(View.VISIBLE);
        tvFilename.setText(feed.getDocumentName());
    }

    /**
     * Maps a picture index to its thumbnail slot and downloads that picture into it. It returns
     * remainingNumber plus one only for indices above 3, so the caller's loop ends with the
     * overflow count.
     */
    private int showAlbumImages(Feed feed, int remainingNumber, int i) {
        if (i == 0) {
            nivAlbumPicture0.setVisibility(View.VISIBLE);
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + feed.getPictures().get(i).getAttachedFile(), nivAlbumPicture0, AppController.getInstance().getOptions());
        }

        if (i == 1) {
            nivAlbumPicture1.setVisibility(View.VISIBLE);
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + feed.getPictures().get(i).getAttachedFile(), nivAlbumPicture1, AppController.getInstance().getOptions());
        }

        if (i == 2) {
            nivAlbumPicture2.setVisibility(View.VISIBLE);
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + feed.getPictures().get(i).getAttachedFile(), nivAlbumPicture2, AppController.getInstance().getOptions());
        }

        if (i == 3) {
            setVisibilityforThirdItem(feed, i);
        }

        if (i > 3) {
            remainingNumber++;
        }
        return remainingNumber;
    }

    /**
     * Slot 3 also reveals its rlLastPicture container, which holds the overflow counter.
     */
    private void setVisibilityforThirdItem(Feed feed, int i) {
        rlLastPicture.setVisibility(View.VISIBLE);
        nivAlbumPicture3.setVisibility(View.VISIBLE);
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + feed.getPictures().get(i).getAttachedFile(), nivAlbumPicture3, AppController.getInstance().getOptions());
    }


    private void activeShareFile() {
        // File sharing starts with the read-storage check (request 15), which opens the file
        // picker with request code 8.
        llShareFile.setOnClickListener(v -> this.checkReadPermission());
    }

    private void activeShareNewPicTaken() {
        // Camera capture chains several steps: write-storage check (request 14), then imageBrowse,
        // then the camera check (request 12), then the capture intent with request code 2.
        llTakeNewPic.setOnClickListener(v -> this.checkStoragePermission());
    }

    private void activeShareAlbumPicture(){
        // Opens the album picker with a limit of 20 under the "limit" extra; its result comes back
        // under request code 2000.
        llShareAlbumPicture.setOnClickListener(v -> {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            intent.putExtra("limit", 20);
            startActivityForResult(intent, 2000);
        });

    }

    /**
     * Called once storage access is granted; it continues the camera chain with the camera
     * permission check.
     */
    private void imageBrowse() {
        this.checkCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes: 15 for read storage, 14 for write storage on the camera path, 12 for
        // camera. Each request asks for one permission, so only the first grant result is
        // examined.
        switch (requestCode) {
            case 15:
                storageReadPermission(grantResults[0]);
                break;
            case 14:
                storagePermissionToCamera(grantResults[0]);
                break;
            case 12:
                cameraPermission(grantResults[0]);
                break;
            default:
                break;
        }
    }

    /**
     * On a grant, the check runs again and now proceeds to the file picker; on a denial, a toast
     * explains that file access is needed.
     */
    private void storageReadPermission(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED)
            this.checkReadPermission();
        else
            Toast.makeText(this, R.string.autoriser_acces_fichier, Toast.LENGTH_LONG).show();
    }

    /**
     * On a grant, the camera chain continues to the camera permission check; on a denial, only a
     * toast is shown.
     */
    private void storagePermissionToCamera(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED)
            this.imageBrowse();
        else
            Toast.makeText(this, R.string.autoriser_ajout_fichier, Toast.LENGTH_LONG).show();
    }

    /**
     * On a grant, the capture intent starts directly; on a denial, a toast asks for camera access.
     */
    private void cameraPermission(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED)
            this.startIntentPickPicture();
        else
            Toast.makeText(this, R.string.autoriser_camera, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is handled whatever the result code or data. Its image is read from
        // the output file named by currentTime, since a capture with EXTRA_OUTPUT may return no
        // data.
        if (requestCode == 2)
            this.pictureFromCamera();
        else {
            // For the other pickers, any non-null result first clears the single-picture and file
            // previews, even a cancelled one, before the file (8) or album (2000) result is
            // applied.
            if (data != null) {
                llPicturePreview.setVisibility(View.GONE);
                nivPicturePreview.setVisibility(View.GONE);
                tvFilename.setVisibility(View.GONE);
                ivCancelFile.setVisibility(View.GONE);

                if (requestCode == 8 && resultCode == Activity.RESULT_OK && data.getData() != null)
                    this.filePicked(data);
                else if (requestCode == 2000 && resultCode == RESULT_OK)
                    this.albumOrPictureChoosed(data);

                // The options strip is shown and the slider hidden after every non-null picker
                // result, whether or not anything was chosen.
                llOptions.setVisibility(View.VISIBLE);
                llSliderAnimation.setVisibility(View.GONE);
                llSliderAnimation.startAnimation(animUp);
            }
        }
    }

    private void albumOrPictureChoosed(Intent data) {
        // The picker's list under "images" is dispatched by size: one picture becomes a
        // single-picture post, several become an album, and an empty list changes nothing.
        ArrayList<Image> images = data.getParcelableArrayListExtra("images");
        StringBuilder stringBuffer = new StringBuilder();

        if (images.size() == 1)
            this.pictureChoosedFromGallery(images, stringBuffer);
        else if (images.size() > 1)
            setUpViewToViewAlbumPictures(images);
    }

    private void pictureChoosedFromGallery(ArrayList<Image> images, StringBuilder stringBuffer) {
        // Hides the album preview and title so publishNewFeed sees only the picture preview and
        // publishes a single picture.
        llPicturePreview.setVisibility(View.VISIBLE);
        nivPicturePreview.setVisibility(View.VISIBLE);
        llPreviewAlbumPictures.setVisibility(View.GONE);
        etAlbumTitle.setVisibility(View.GONE);

        stringBuffer.append(images.get(0).path + "\n");
        albumPicturesPaths.add(images.get(0).path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the full file, then corrects its rotation through Utils.modifyOrientation; if
        // that throws IOException, the uncorrected bitmap is used instead.
        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path, options);
        try {
            pictureToUpload = Utils.modifyOrientation(bitmap, images.get(0).path);
        } catch (IOException e) {
            pictureToUpload = bitmap;
        }

        BitmapDrawable background = new BitmapDrawable(getResources(), pictureToUpload);
        nivPicturePreview.setBackground(background);
        etTextPost.setHint(R.string.comment_this_picture);

        // Registers the remove handler again; the new listener replaces the previous one on the
        // same button.
        activeClickToRemovePicture();

    }

    private void filePicked(Intent data) {
        // Resolves a file system path through Utils.getPath and falls back to the URI's own path
        // when that returns null.
        String pathToFile = Utils.getPath(this, data.getData());
        if(pathToFile == null)
            pathToFile = data.getData().getPath();

        this.albumPicturesPaths.add(pathToFile);

        // The limit is 1000 KiB (bytes divided by 1024). Example: 512,000 bytes gives 500.0 and is
        // accepted; 1,048,576 bytes gives 1024.0 and is rejected with a toast.
        float fileSizeInKo =  new File(pathToFile).length() / 1024.0f;

        if (fileSizeInKo <= 1000) {
            tvFilename.setVisibility(View.VISIBLE);
            ivCancelFile.setVisibility(View.VISIBLE);
            // The display name is everything after the last '/'; a path without '/' is shown whole
            // because lastIndexOf returns -1.
            String filename = pathToFile.substring(pathToFile.lastIndexOf('/') + 1);
            tvFilename.setText(filename);

            // Kept only for accepted files, so the later document post is built from this result.
            fileDataToSave = data;
        }
        else {
            Toast.makeText(this, R.string.fichier_trop_volumineux, Toast.LENGTH_SHORT).show();
        }
    }

    private void pictureFromCamera() {
        try {
            // Rebuilds the output URI from the same currentTime used when the capture started, so
            // it names the file the camera wrote.
            Uri fileUri = Utils.getOutputMediaFileUri(currentTime);
            String selectedImagePath = fileUri.getPath();
            traitementImage(selectedImagePath);
        } catch (IOException e) {
            Log.e(getString(R.string.io_exception), e.getMessage(), e);
        }
    }

    /**
     * Loads the captured image and corrects its rotation before showing it. An IOException from
     * the rotation step propagates to pictureFromCamera, which logs it; in that case the path is
     * not stored and the preview stays unchanged.
     */
    private void traitementImage(String selectedImagePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        bitmap = Utils.modifyOrientation(bitmap, selectedImagePath);
        albumPicturesPaths.add(selectedImagePath);

        pictureToUpload = bitmap;

        llPicturePreview.setVisibility(View.VISIBLE);
        nivPicturePreview.setVisibility(View.VISIBLE);
        llPreviewAlbumPictures.setVisibility(View.GONE);
        etAlbumTitle.setVisibility(View.GONE);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        nivPicturePreview.setBackground(drawable);

        activeClickToRemovePicture();
    }

    private void activeClickToRemovePicture() {
        // Removing only hides the preview, which makes publishNewFeed stop treating the post as a
        // picture; the stored path and bitmap remain.
        ivRemovePicture.setOnClickListener(view -> {
            llPicturePreview.setVisibility(View.GONE);
            nivPicturePreview.setVisibility(View.GONE);
        });
    }

    private void activeClickToShowPictures(ArrayList<Image> pictures) {
        // Tapping the album preview opens the details screen with the same picture list under the
        // "images" key.
        llPreviewAlbumPictures.setOnClickListener(v -> {
            Intent i = new Intent(this, AlbumDetailsViewShare.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(images, pictures);
            i.putExtras(bundle);
            startActivity(i);
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // An upward swipe while the options strip is hidden only hides the slider with its
        // animation. Any other completed gesture hides the slider and shows the options. Every
        // touch reaching the activity is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getY() < startY && !llOptions.isShown()) {
                    llSliderAnimation.setVisibility(View.GONE);
                    llSliderAnimation.startAnimation(animUp);
                }
                else{
                    llSliderAnimation.setVisibility(View.GONE);
                    llOptions.setVisibility(View.VISIBLE);
                }
        }

        return true;
    }

    /**
     * Builds the local album preview from picked images and is used both for the launch extras and
     * for the picker result. An empty list hides the album preview and shows the options.
     * Otherwise each image is decoded, rotation-corrected and placed into slots 0 to 3; images
     * past the fourth are only counted, so 5 images show "+1".
     */
    public void setUpViewToViewAlbumPictures(ArrayList<Image> images) {
        int remainingAlbumPicNumber = 0;
        Bitmap bitmap ;

        etTextPost.setHint(R.string.commentez_ces_photos);

        if (images.isEmpty()) {
            llPreviewAlbumPictures.setVisibility(View.GONE);
            etAlbumTitle.setVisibility(View.GONE);
            llOptions.setVisibility(View.VISIBLE);
        }
        else {
            llPreviewAlbumPictures.setVisibility(View.VISIBLE);
            etAlbumTitle.setVisibility(View.VISIBLE);
            llOptions.setVisibility(View.GONE);
            this.activeClickToShowPictures(images);

            // Fresh lists, so the album upload receives exactly this selection, with path i
            // matching bitmap i.
            albumPicturesPaths = new ArrayList<>();
            picturesBitmap = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                 bitmap = BitmapFactory.decodeFile(images.get(i).path, options);
                try {
                    bitmap = Utils.modifyOrientation(bitmap, images.get(i).path);
                } catch (IOException e) {
                    // If the rotation fix fails, the error is logged and the uncorrected bitmap is
                    // kept for both the preview and the upload.
                    Log.e("EXCEPTION ORIENTATION", e.toString());
                }
                albumPicturesPaths.add(images.get(i).path);
                picturesBitmap.add(bitmap);

                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

                if (i == 0) {
                    nivAlbumPicture0.setVisibility(View.VISIBLE);
                    nivAlbumPicture0.setBackground(drawable);
                }

                if (i == 1) {
                    nivAlbumPicture1.setBackground(drawable);
                    nivAlbumPicture1.setVisibility(View.VISIBLE);
                }

                if (i == 2) {
                    nivAlbumPicture2.setBackground(drawable);
                    nivAlbumPicture2.setVisibility(View.VISIBLE);
                }

                if (i == 3) {
                    rlLastPicture.setVisibility(View.VISIBLE);
                    nivAlbumPicture3.setBackground(drawable);
                    nivAlbumPicture3.setVisibility(View.VISIBLE);
                }

                if (i > 3) {
                    remainingAlbumPicNumber++;
                }
            }
            if (remainingAlbumPicNumber != 0) {
                tvRemainingPicturesNumber.setText("+" + remainingAlbumPicNumber);
                tvRemainingPicturesNumber.setVisibility(View.VISIBLE);
            }

            // The options strip was hidden above but ends up visible, and the slider is hidden
            // with the up animation.
            llOptions.setVisibility(View.VISIBLE);
            llSliderAnimation.setVisibility(View.GONE);
            llSliderAnimation.startAnimation(animUp);
        }

    }

    private void checkReadPermission() {
        // Without the grant, the permission is requested from API M upward and the flow resumes in
        // storageReadPermission; with the grant, the picker opens at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 15);
        } else
            intentToPickFile();
    }

    public void intentToPickFile() {
        // Asks for any MIME type, limited to local content, with request code 8, which
        // onActivityResult passes to filePicked.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            intent.setType("*/*");
        else
            intent.setType("*/*");

        startActivityForResult(intent, 8);
    }

    public void checkStoragePermission() {
        // Same pattern as checkReadPermission, with request code 14; a grant continues to
        // imageBrowse.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
            }
        } else {
            this.imageBrowse();
        }
    }

    public void checkCameraPermission() {
        // Request code 12; a grant starts the capture intent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
        } else
            this.startIntentPickPicture();
    }

    public void startIntentPickPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The time is stored before the URI is built, because pictureFromCamera rebuilds the same
        // URI from this field.
        currentTime = System.currentTimeMillis();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri(currentTime));
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Edit mode shows the save menu and compose mode the publish menu; both are routed by
        // onOptionsItemSelected.
        if(isItemToUpdate)
            inflater.inflate(R.menu.enregistrer, menu);
        else
            inflater.inflate(R.menu.publier, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // The publish item creates a new post, the save item sends an update, and home behaves
        // like back; every selection reports as handled.
        int i = item.getItemId();
        if (i == R.id.publier) {
            publishNewFeed();
        }else if (i == R.id.enregister) {
            saveUpdatedFeed();
        } else if (i == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void publishNewFeed() {
        // A post is refused only when the trimmed text is empty and no picture, album or file
        // preview is visible.
        if (etTextPost.getText().toString().trim().length() == 0 && nivPicturePreview.getVisibility() == View.GONE && llPreviewAlbumPictures.getVisibility() == View.GONE && tvFilename.getVisibility() == View.GONE)
            Toast.makeText(getContext(), R.string.vous_ne_pouvez_pas_publier_un_poste_vide, Toast.LENGTH_SHORT).show();
        else{
            try {
                // The post kind is chosen in a fixed order: no attachment means text, then
                // picture, then album, then file. If both a picture and an album preview were
                // visible, the picture would win.
                if (nivPicturePreview.getVisibility() == View.GONE && llPreviewAlbumPictures.getVisibility() == View.GONE && tvFilename.getVisibility() == View.GONE)
                    this.saveTextPost();
                else if(nivPicturePreview.getVisibility() == View.VISIBLE)
                    this.savePicture();
                else if (llPreviewAlbumPictures.getVisibility() == View.VISIBLE)
                    this.saveAlbum();
                else if (tvFilename.getVisibility() == View.VISIBLE)
                    this.saveFile();
                else {
                    Toast.makeText(this, R.string.service_en_cours_de_developpement, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
        }

    }

    /**
     * Only the last stored path, the file chosen last, is uploaded.
     */
    private void saveFile() {
        // With an empty path list nothing is started and no message is shown.
        if(!albumPicturesPaths.isEmpty()){
            AsynckTaskUploadFile asynckTaskUploadFile = new AsynckTaskUploadFile(albumPicturesPaths.get(albumPicturesPaths.size() - 1), ManageFeedView.this);
            asynckTaskUploadFile.execute();
        }
    }

    private void saveAlbum() {
        // Passes every album path with its index-aligned bitmap. The spinner is not shown here;
        // prepareAlbumToSave shows it once the presenter is called.
        if(!albumPicturesPaths.isEmpty()){
            AsyncTaskUploadAlbum asynckTaskUploadAlbum = new AsyncTaskUploadAlbum(albumPicturesPaths, ManageFeedView.this, picturesBitmap);
            asynckTaskUploadAlbum.execute();
        }
    }

    /**
     * Only the last stored path, the picture chosen last, is uploaded with the corrected bitmap.
     */
    private void savePicture() {
        if(!albumPicturesPaths.isEmpty()){
            AsynckTaskUploadFeedImage asynckTaskUploadFeedImage = new AsynckTaskUploadFeedImage(albumPicturesPaths.get(albumPicturesPaths.size() - 1), ManageFeedView.this, pictureToUpload);
            asynckTaskUploadFeedImage.execute();
        }
    }

    private void saveTextPost() throws JSONException {
        // Sends the body untrimmed, with an empty "population" array, as an "add" to the posts
        // endpoint.
        JSONObject rowPost = new JSONObject();
        rowPost.put("population", new JSONArray());
        rowPost.put("body",etTextPost.getText().toString());
        progress.show();
        manageFeedPresenter.managePost("add", rowPost, Api.POSTS_API);

    }

    private void saveUpdatedFeed() {
        // Unlike publishNewFeed, this check does not look at tvFilename, so a document edit with
        // blank text is refused.
        if (etTextPost.getText().toString().trim().length() == 0 && nivPicturePreview.getVisibility() == View.GONE && llPreviewAlbumPictures.getVisibility() == View.GONE)
            Toast.makeText(getContext(), R.string.vous_ne_pouvez_pas_publier_un_poste_vide, Toast.LENGTH_SHORT).show();
        else{
            String endPoints = "";
            // Maps the edited item's type to its endpoint. An unrecognised type returns without a
            // message or request. Only albums take a new title from etAlbumTitle.
            if ("POST_CUSTOMIZED".equals(itemToUpdate.getType())) {
                endPoints = Api.POSTS_API;
            }
            else if (PICTURE.equals(itemToUpdate.getType())) {
                endPoints = Api.PICTURE_API;
            }
            else if (ALBUM_CUSTOMIZED.equals(itemToUpdate.getType())) {
                endPoints = Api.ALBUM_API;
                itemToUpdate.setTitle(etAlbumTitle.getText().toString());
            }
            else if (DOCUMENT.equals(itemToUpdate.getType())) {
                endPoints = Api.DOCUMENT_API;
            }
            else
                return;

            JSONObject feedItem = null;
            try {
                // The new body is written into itemToUpdate itself; the whole Feed is then
                // serialised with Gson and sent as an "update".
                itemToUpdate.setBody(etTextPost.getText().toString());

                Type feedItemType = new TypeToken<Feed>() {}.getType();
                String toJson = new Gson().toJson(itemToUpdate, feedItemType);
                feedItem = new JSONObject(toJson);
                progress.show();
                manageFeedPresenter.managePost("update", feedItem, endPoints);

            } catch (JSONException e) {
                Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage(), e);
            }
        }

    }


    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void addPostSuccess(Boolean status, JSONObject jsonObject) {
        progress.dismiss();
        if (status) {
            try {
                Type employeeType = new TypeToken<Employee>() {}.getType();
                String employee = new Gson().toJson(this.employee, employeeType);

                jsonObject.put("employee", new JSONObject(employee));

                Type feedType = new TypeToken<Feed>() {}.getType();
                Feed feed = new Gson().fromJson(jsonObject.toString(), feedType);

                timelineViewInstance.getFeedItems().add(0, feed);
                timelineViewInstance.getListAdapter().notifyDataSetChanged();
                Toast.makeText(this, R.string.poste_ajoute_avec_succes, Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
        }
        else {
            Toast.makeText(this, R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void prepareImageToSave(String attachedFile) {
        try {
            JSONObject rowPost = new JSONObject();
            Type employeeType = new TypeToken<Employee>() {}.getType();
            String employee = new Gson().toJson(this.employee, employeeType);
            rowPost.put("population", new JSONArray());
            rowPost.put("body",etTextPost.getText().toString());
            rowPost.put("attachedFile", attachedFile.replace("\n", ""));
            rowPost.put("type", "PICTURE");
            rowPost.put("employee", new JSONObject(employee));
            progress.show();
            manageFeedPresenter.managePost("add", rowPost, Api.PICTURE_API);
        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    @Override
    public void prepareAlbumToSave(String responseString) {
        Type employeeType = new TypeToken<Employee>() {}.getType();
        String employee = new Gson().toJson(this.employee, employeeType);
        List<String> picturesPaths = null;

        picturesPaths = new ArrayList<>(Arrays.asList(responseString.substring(1, responseString.length() - 1).replaceAll("\"","").split(",")));

        // The timestamp is assembled from local calendar fields: a four-digit year, two-digit
        // month (Calendar months start at 0, hence +1), day, hour, minute and second, three-digit
        // milliseconds, and a literal trailing "Z". Every picture gets the same value.
        String jsonGregorianTimeStamp = "";
        Calendar calendar = Calendar.getInstance();
        jsonGregorianTimeStamp += String.format("%04d",calendar.get(Calendar.YEAR));
        jsonGregorianTimeStamp += "-";
        jsonGregorianTimeStamp += String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        jsonGregorianTimeStamp += "-";
        jsonGregorianTimeStamp += String.format("%02d",calendar.get(Calendar.DATE));
        jsonGregorianTimeStamp += "T";
        jsonGregorianTimeStamp += String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY));
        jsonGregorianTimeStamp += ":";
        jsonGregorianTimeStamp += String.format("%02d",calendar.get(Calendar.MINUTE));
        jsonGregorianTimeStamp += ":";
        jsonGregorianTimeStamp += String.format("%02d",calendar.get(Calendar.SECOND));
        jsonGregorianTimeStamp += ".";
        jsonGregorianTimeStamp += String.format("%03d",calendar.get(Calendar.MILLISECOND));
        jsonGregorianTimeStamp += "Z";

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < picturesPaths.size(); i++) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("attachedFile",picturesPaths.get(i));
                jsonObject.put("type", "ALBUM_PICTURE");
                jsonObject.put("publishDate", jsonGregorianTimeStamp);
                jsonObject.put("employee", new JSONObject(employee));
                jsonArray.put(jsonObject);
            }

            JSONObject postRow = new JSONObject();
            postRow.put("title", etAlbumTitle.getText().toString());
            postRow.put("pictures", jsonArray);
            postRow.put("body",etTextPost.getText().toString());
            postRow.put("type", "ALBUM_CUSTOMIZED");
            progress.show();
            manageFeedPresenter.managePost("add", postRow, Api.ALBUM_API);

        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    @Override
    public void updatePostSuccess(boolean status, JSONObject jsonObject) {
        progress.dismiss();
        if (status) {
            timelineViewInstance.getFeedItems().get(positionToUpdate).setTitle(etAlbumTitle.getText().toString());
            timelineViewInstance.getFeedItems().get(positionToUpdate).setBody(etTextPost.getText().toString());

            timelineViewInstance.getListAdapter().notifyDataSetChanged();
            Toast.makeText(this, R.string.publication_modifiee_avec_succes, Toast.LENGTH_SHORT).show();

        }
        else {
            Toast.makeText(this, R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void preparePostWithFileToSave(String attachedFile) {
        JSONObject postRow;
        try {
            postRow = new JSONObject();
            Type employeeType = new TypeToken<Employee>() {}.getType();
            String employee = new Gson().toJson(this.employee, employeeType);

            postRow.put("employee", new JSONObject(employee));

            String pathToFile = Utils.getPath(this, fileDataToSave.getData());
            if(pathToFile == null)
                pathToFile = fileDataToSave.getData().getPath();

            String filename = pathToFile.substring(pathToFile.lastIndexOf('/') + 1);
            float fileSizeInKo =  new File(pathToFile).length() / 1024.0f;

            JSONObject documentRow = new JSONObject();
            documentRow.put("file", new JSONObject());
            documentRow.put("name", filename);
            documentRow.put("accept", true);
            // The size is sent as KiB text. Example: 2048 bytes gives 2.0, sent as "2.0 ko".
            documentRow.put("size", fileSizeInKo + " ko");
            documentRow.put("type", fileDataToSave.getType());

            // The document details are nested under the key "DOCUMENT", next to the top-level
            // attachedFile, documentName and type fields.
            postRow.put(DOCUMENT, documentRow);
            postRow.put("attachedFile", attachedFile);

            postRow.put("documentName", filename);
            postRow.put("type", DOCUMENT);
            postRow.put("body",etTextPost.getText().toString());
            postRow.put("publishDate", getPublishDate());

            progress.show();
            manageFeedPresenter.managePost("add", postRow, Api.DOCUMENT_API);

        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }

    }

    /**
     * Formats the current moment as UTC text. SimpleDateFormat prints in the default time zone, so
     * the zone offset (plus DST savings when active) is subtracted first. Example: in a UTC+1 zone
     * without DST, 13:00 local minus 3,600,000 ms prints as 12:00:00.000Z.
     */
    private String getPublishDate() {
        long gmtTime;
        Calendar cal = Calendar.getInstance();
        long currentLocalTime = cal.getTimeInMillis();

        TimeZone tz = cal.getTimeZone();
        int gmtOffset = tz.getRawOffset(); //in ms
        if(tz.inDaylightTime(new Date())){
            gmtOffset = gmtOffset + tz.getDSTSavings(); // in ms
        }

        gmtTime = currentLocalTime - gmtOffset;
        Date date = new Date(gmtTime);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
    }

    public void onShowSnackBar(Boolean isConnected) {
        // A loss sets the flag and shows an indefinite orange snackbar. A restore shows a blue
        // snackbar for 1000 ms, but only after a loss has been seen; the flag is never reset, so
        // each later reconnection shows it too.
        if (isConnected) {
            if (connexionDownFromStart) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.rl_manage_feed), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.light_blue));
                snackbar.setDuration(1000);
                snackbar.show();
            }
        } else {
            connexionDownFromStart = true;
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.rl_manage_feed), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_dark));
            snackbar.show();
        }
    }


    /**
     * Unregister the NetworkReceiver.
     */
    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which happens below API N because onCreate skips registration there.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("Main Activity" ,e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the connectivity receiver when the screen closes.
        unregisterNetworkChanges();
        // The shared instance must not keep this closed screen's snackbar handler.
        eventData.setShowSnackConnectivity(null);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context for toasts, colours and the view interface.
        return this;
    }
}
