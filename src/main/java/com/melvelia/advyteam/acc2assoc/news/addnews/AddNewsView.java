/*
 * Screen for creating a news item, or editing one passed in the intent extra "news". It fills the
 * form from that item and lets the user pick start and end dates, an optional "new" flag with a
 * duration, and a cover image from the camera or the gallery. On save, the form is validated and
 * copied into newsData, with the dates shifted by the zone offset. AddNewsPresenter.addNews is
 * then called in "add" or "update" mode with the image path and the decoded bitmap. Image
 * selection runs through a chain of permission checks, a dialog and activity results that share
 * imagePath, pictureNews and currentTime. Connectivity changes arrive through EventData and are
 * shown as snackbars.
 */
package com.melvelia.advyteam.acc2assoc.news.addnews;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.entities.Picture;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for both date pickers and as the view the presenter is attached to in
 * onCreate.
 */
public class AddNewsView extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, AddNewsMvpView {

    private CheckBox cbTemoinNouv;
    private EditText etNewsTitle;
    private EditText etNewsContent;
    private EditText etDateDebut;
    private EditText etDateFin;
    private ImageView ivNewsImage;
    private ImageView ivNewsAttachPhoto;
    private TextView tvUploadImage;
    private DatePickerDialog dpDeb;
    private DatePickerDialog dpFin;
    private String urlGetPopulation = "https://api.myjson.com/bins/136xkd";

    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Used both as the camera permission request code and as the startActivityForResult code for
     * the capture, which onActivityResult checks.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 13;
    /**
     * Request code for the storage permission; a grant opens the image source dialog rather than
     * the camera directly.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA = 14;


    /**
     * Null while creating an item, set from the "news" extra when editing, and created in
     * buildNewsJsonObject on the first save of a new item. Whether it is null before saving picks
     * add or update mode.
     */
    private News newsData;
    private EventData eventData = EventData.getInstance();
    private ConstraintLayout llUpdateNewsCover;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Becomes true at the first lost-connection notice, so a reconnect snackbar appears only after
     * a loss was reported.
     */
    private boolean connexionDownFromStart = false;
    /**
     * Path of the chosen cover image; stays empty when no image was picked and is passed to the
     * presenter unchanged.
     */
    private String imagePath = "";
    /**
     * Timestamp used to build the camera output URI; onActivityResult rebuilds the same URI from
     * it, so it must keep its value between launching the capture and receiving the result.
     */
    private long currentTime;

    private MelveliaProgress progress;
    /**
     * Decoded cover bitmap, null until an image has been picked.
     */
    private Bitmap pictureNews;
    private AddNewsPresenter addNewsPresenter;
    private ImageView ivClearStartDate;
    private ImageView ivClearEndDate;

    /**
     * Its visibility, driven by the checkbox, decides on save whether the "new" flag is set.
     */
    private Spinner spNewsDureeTemoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_news_activity);
        // Built here with the activity as context, shown when saving and hidden through
        // dismissProgress.
        progress = MelveliaProgress.create(getContext())
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        mNetworkReceiver = new NetworkChangeReceiver();
        // Views must be bound before the presenter is attached and before the code below touches
        // them.
        setUpView();
        addNewsPresenter = new AddNewsPresenter();
        addNewsPresenter.attachView(this);

        // The receiver is registered only from Android N up, but onDestroy always unregisters it;
        // unregisterNetworkChanges catches the IllegalArgumentException thrown for a receiver that
        // was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // The shared EventData singleton reports the connectivity state to onShowSnackBar.
        eventData.setShowSnackConnectivity(this::onShowSnackBar);

        // When editing, clear icons appear only for dates the item already has. The upload prompts
        // are made visible only when the intent has no extras at all.
        if (getIntent().getExtras() != null) {
            newsData = (News) getIntent().getSerializableExtra("news");
            if (newsData != null) {
                if (newsData.getPublishStartDate()!= null&&!newsData.getPublishStartDate().isEmpty())
                    ivClearStartDate.setVisibility(View.VISIBLE);
                if (newsData.getPublishEndDate() != null&&!newsData.getPublishEndDate().isEmpty())
                    ivClearEndDate.setVisibility(View.VISIBLE);
            }
        }else {
            tvUploadImage.setVisibility(View.VISIBLE);
            ivNewsAttachPhoto.setVisibility(View.VISIBLE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Prefill runs before the text watchers and the checkbox listener are added below, so its
        // setText and setChecked calls trigger neither; icon and spinner visibility are set
        // directly instead.
        setNewsViewWhenUpdate();

        //  Check cbTemoinNouv Listener
        setCheckboxChangeListner();

        // Start date
        showDatePickerDebut();

        // End date
        showDatePickerFin();

        activateIVAttachImage();

        setIvClearStartDateVisibility();

        setIvClearEndDateVisibility();
        // Clearing a field counts as an edit, so the watcher leaves the clear icon visible
        // afterwards.
        ivClearStartDate.setOnClickListener(view-> etDateDebut.setText(""));
        ivClearEndDate.setOnClickListener(view -> etDateFin.setText(""));

    }

    /**
     * Hides the clear icon while an edit is in progress and shows it again once the edit ends.
     * After any change, including one that empties the field, the icon is visible.
     */
    private void setIvClearEndDateVisibility() {
        etDateFin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { ivClearEndDate.setVisibility(View.GONE);}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {ivClearEndDate.setVisibility(View.GONE);}

            @Override
            public void afterTextChanged(Editable s) {ivClearEndDate.setVisibility(View.VISIBLE);}
        });
    }

    /**
     * Same pattern as setIvClearEndDateVisibility, applied to the start date field and its icon.
     */
    private void setIvClearStartDateVisibility() {
        etDateDebut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { ivClearStartDate.setVisibility(View.GONE); }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {ivClearStartDate.setVisibility(View.GONE);}

            @Override
            public void afterTextChanged(Editable s) { ivClearStartDate.setVisibility(View.VISIBLE);}
        });
    }

    /**
     * Copies title, body, dates and flag of the edited item into the form and does nothing for a
     * new item. The item's Picture must be non-null. Dates keep only the part before "T", so a
     * value like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd, the format the pickers write and the save
     * check parses.
     */
    private void setNewsViewWhenUpdate() {

        if (newsData != null) {
            etNewsTitle.setText(newsData.getTitle());
            etNewsContent.setText(newsData.getPictureDTO().getBody());
            if (newsData.getPublishStartDate()!=null)
                etDateDebut.setText(newsData.getPublishStartDate().split("T")[0]);
            else
                etDateDebut.setText("");
            if (newsData.getPublishEndDate() != null) {
                etDateFin.setText(newsData.getPublishEndDate().split("T")[0]);
            }
            else {
                etDateFin.setText("");
            }

            // A stored cover is loaded as the background of the cover layout, and the upload
            // prompts are hidden because an image already exists.
            if (newsData.getNewsCover() != null) {
                DownloadPicture.setImageBackroundInConstraintLayout(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + newsData.getNewsCover(), ivNewsImage,llUpdateNewsCover, AppController.getInstance().getOptions());
                tvUploadImage.setVisibility(View.GONE);
                ivNewsAttachPhoto.setVisibility(View.GONE);
            }
        }
        if (newsData != null) {
            if (newsData.getFlagNew()!= null && newsData.getFlagNew()) {
                cbTemoinNouv.setChecked(true);
                spNewsDureeTemoin.setVisibility(View.VISIBLE);
            } else {
                cbTemoinNouv.setChecked(false);
                spNewsDureeTemoin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner is visible only while the checkbox is checked. buildNewsJsonObject uses that
     * visibility to set or clear the flag.
     */
    private void setCheckboxChangeListner() {
        cbTemoinNouv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                spNewsDureeTemoin.setVisibility(View.VISIBLE);
            }
            else {
                spNewsDureeTemoin.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Binds every view field and configures the toolbar and spinner; every later method relies on
     * these fields being set.
     */
    private void setUpView() {
        tvUploadImage = findViewById(R.id.tv_upload_image);
        etNewsTitle = findViewById(R.id.et_news_title);
        etNewsContent = findViewById(R.id.et_news_content);
        etDateDebut = findViewById(R.id.et_news_date_debut);
        etDateFin = findViewById(R.id.et_news_date_fin);
        ivNewsImage = findViewById(R.id.iv_news_image);
        ivClearEndDate = findViewById(R.id.iv_clear_end_date);
        ivClearStartDate = findViewById(R.id.iv_clear_start_date);
        ivNewsAttachPhoto = findViewById(R.id.iv_upload_image);
        cbTemoinNouv = findViewById(R.id.cb_temoin_nouv);
        llUpdateNewsCover = findViewById(R.id.ll_update_news_cover);
        spNewsDureeTemoin = findViewById(R.id.sp_news_duree_temoin);
        // Replaces the VM policy with an empty one, so StrictMode detects no VM-level violations
        // for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation arrow goes back in the same way as the system back button.
        myToolbar.setNavigationOnClickListener(v -> super.onBackPressed());
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        myToolbar.setTitle("Ajouter une nouvelle");
        // Spinner items come from R.array.temoin_nouveau; buildNewsJsonObject parses the selected
        // one as an integer.
        String []temoin = getResources().getStringArray(R.array.temoin_nouveau) ;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, temoin);
        spNewsDureeTemoin.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.enregistrer, menu);
        return true;
    }

    /**
     * Both pickers share this callback, and the dialog instance tells which field to fill. dpDeb
     * and dpFin hold the last dialog opened for each field, so a match is found only for those
     * instances.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (view.equals(dpDeb)) {
            setStartDate(year, monthOfYear, dayOfMonth);
        } else if (view.equals(dpFin)) {
            setEndDate(year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Writes yyyy-MM-dd with zero padding. monthOfYear is zero-based, so index 8 becomes "09" and
     * index 9 becomes "10"; day 7 becomes "07".
     */
    private void setEndDate(int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-";
        if (monthOfYear + 1 < 10) {
            date += "0" + (monthOfYear + 1) + "-";
        } else {
            date += (monthOfYear + 1) + "-";
        }
        if (dayOfMonth < 10) {
            date += "0" + dayOfMonth;
        } else {
            date += dayOfMonth;
        }
        etDateFin.setText(date);
    }

    /**
     * Same formatting as setEndDate, written to the start date field.
     */
    private void setStartDate(int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-";
        if (monthOfYear + 1 < 10) {
            date += "0" + (monthOfYear + 1) + "-";
        } else {
            date += (monthOfYear + 1) + "-";
        }
        if (dayOfMonth < 10) {
            date += "0" + dayOfMonth;
        } else {
            date += dayOfMonth;
        }
        etDateDebut.setText(date);
    }

    /**
     * Each tap opens a new picker preset to today and stores it in dpDeb so onDateSet can tell the
     * two fields apart.
     */
    private void showDatePickerDebut() {
        etDateDebut.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            dpDeb = DatePickerDialog.newInstance(AddNewsView.this, mYear, mMonth, mDay);
            dpDeb.show(getSupportFragmentManager(), getString(R.string.date_picker_dialog));
        });
    }

    /**
     * Same as showDatePickerDebut, but the picker is stored in dpFin for the end date field.
     */
    private void showDatePickerFin() {
        etDateFin.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            dpFin = DatePickerDialog.newInstance(AddNewsView.this, mYear, mMonth, mDay);
            dpFin.show(getSupportFragmentManager(), getString(R.string.date_picker_dialog));
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void goBackToNewsList() {
        this.finish();
    }

    /**
     * Reads the token stored in the data manager for the presenter's requests.
     */
    @Override
    public String getToken() {
        return AppController.getInstance().getDataManager().getToken();
    }

    /**
     * Both the attach icon and the cover area start the same chain: storage permission, then the
     * source dialog, then camera permission if the camera is chosen.
     */
    private void activateIVAttachImage() {
        ivNewsAttachPhoto.setOnClickListener(view -> checkStoragePermission());
        llUpdateNewsCover.setOnClickListener(view -> checkStoragePermission());
    }

    /**
     * When the permission is missing on a version below M, no request is made and no dialog opens.
     */
    public void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA);
            }
        } else {
            imageBrowsee();
        }
    }

    /**
     * The branch is chosen by comparing the selected label with the same string resources, so the
     * two labels must differ. The gallery needs no camera permission, and its result comes back
     * with PICK_IMAGE_REQUEST.
     */
    private void imageBrowsee() {
        final CharSequence[] options = {getString(R.string.prendre_une_nouvelle_photo), getString(R.string.choisir_gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ajouter_une_image);
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals(getString(R.string.prendre_une_nouvelle_photo))) {
                checkCameraPermission();
            } else if (options[item].equals(getString(R.string.choisir_gallery))) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        }).setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * When the permission is granted, the capture starts at once; otherwise the grant result
     * reaches cameraPermission through onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            startIntentPickPicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (resultCode == RESULT_OK && requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // The capture result carries no path. It is rebuilt from currentTime, the same value
            // used when the capture was launched. A cancelled or failed capture changes nothing.
            imagePath = Utils.getOutputMediaFileUri(currentTime).getPath();
            try {
                traitementImage(imagePath);
            } catch (IOException e) {
                Log.e("IOException ", e.getMessage(), e);
            }
        } else if (resultCode == RESULT_OK && returnedIntent != null && requestCode == PICK_IMAGE_REQUEST) {
            imagePath = Utils.getPath(this, returnedIntent.getData());
            if (imagePath == null) imagePath = returnedIntent.getData().getPath();
            try {
                traitementImage(imagePath);
            } catch (IOException e) {
                Log.e("IOException ", e.getMessage(), e);
            }
        }
    }

    /**
     * Decodes the file at full size, passes it through Utils.modifyOrientation, and sets the
     * result as the cover background. Both this bitmap and the path are later handed to the
     * presenter.
     */
    private void traitementImage(String imagePath) throws IOException {
        pictureNews = Utils.modifyOrientation(BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options()), imagePath);
        llUpdateNewsCover.setBackground(new BitmapDrawable(getResources(), pictureNews));
        tvUploadImage.setVisibility(View.GONE);
        ivNewsAttachPhoto.setVisibility(View.GONE);
    }

    /**
     * Only the first grant result is read, since each request asks for exactly one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                cameraPermission(grantResults[0]);
                break;
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA:
                storagePermissionToCamera(grantResults[0]);
                break;
            default:
                break;
        }
    }

    /**
     * A granted storage permission opens the image source dialog; a denial shows a toast and stops
     * the chain.
     */
    private void storagePermissionToCamera(int grantResults) {
        if (grantResults == PackageManager.PERMISSION_GRANTED) {
            imageBrowsee();
        } else {
            Toast.makeText(this, R.string.should_authorize_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A granted camera permission starts the capture; a denial shows a toast.
     */
    private void cameraPermission(int grantResults) {
        if (grantResults == PackageManager.PERMISSION_GRANTED) {
            startIntentPickPicture();
        } else {
            Toast.makeText(this, R.string.should_authorise_storage_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The timestamp is stored before the output URI is built, so onActivityResult can rebuild the
     * same file path. The result returns with MY_PERMISSIONS_REQUEST_CAMERA as its request code.
     */
    public void startIntentPickPicture() {
        Intent pickPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentTime = System.currentTimeMillis();
        Uri photoUri = Utils.getOutputMediaFileUri(currentTime);
        pickPicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(pickPicture, MY_PERMISSIONS_REQUEST_CAMERA);
    }

    /**
     * Callers rely on its effect: buildNewsJsonObject fills newsData, and a JSONException from it
     * is logged without stopping the save.
     */
    private JSONObject createNewsJsonObject() {
        String userLogin = AppController.getInstance().getDataManager().getUserLogin();
        JSONObject jsonObjNews = new JSONObject();

        try {
            buildNewsJsonObject(userLogin);
        } catch (JSONException e) {
            Log.e(getAppController().getString(R.string.json_error), e.getMessage(), e);
        }
        return jsonObjNews;
    }

    /**
     * Writes the form into newsData. For a new item it creates the News object and a fresh Picture
     * holding the body; for an edit it updates the body of the existing Picture.
     */
    private void buildNewsJsonObject(String userLogin) throws JSONException {

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        // getRawOffset is the zone's standard offset without daylight saving. For example,
        // 3,600,000 ms converts to 60 minutes, which both date builders subtract.
        int offset = tz.getRawOffset();
        long minutes = TimeUnit.MINUTES.convert(offset, TimeUnit.MILLISECONDS);
        if (newsData == null) {
            newsData = new News();
            Picture pictureDTO = new Picture();
            pictureDTO.setBody(etNewsContent.getText().toString());
            newsData.setPictureDTO(pictureDTO);
        }
        else {
            newsData.setId(newsData.getId());
            newsData.getPictureDTO().setAttachedFile(newsData.getPictureDTO().getAttachedFile());
            newsData.getPictureDTO().setBody(etNewsContent.getText().toString());
        }
        // The flag is set only while the spinner is shown, and cleared otherwise; flagDuration then
        // keeps its current value. Spinner items must parse as integers, or parseInt throws
        // NumberFormatException.
        if (spNewsDureeTemoin.isShown()) {
            newsData.setFlagNew(true);
            newsData.setFlagDuration(Integer.parseInt(spNewsDureeTemoin.getSelectedItem().toString()));
        } else {
            newsData.setFlagNew(false);
        }
        buildNewsPublishStartDate((int) minutes);
        buildNewsPublishEndDate((int) minutes);
        newsData.setTitle(etNewsTitle.getText().toString());
        // Every item saved from this screen gets the same fixed model code.
        newsData.setCodeModel("newsModel");
        newsData.setUserLogin(userLogin);
    }

    /**
     * An empty field stores an empty string. Otherwise the day is parsed as local midnight,
     * because the quoted 'Z' is a literal and no zone is set on the format. It is then moved back
     * by minutes and rewritten with a literal Z. With a 60-minute offset, day 05 becomes day 04 at
     * 23:00, giving ...-04T23:00:00.000Z. On a ParseException, the end date already in newsData is
     * kept.
     */
    private void buildNewsPublishEndDate(int minutes) {

        if (etDateFin.getText().toString().isEmpty()) {
            newsData.setPublishEndDate("");
        } else {
            String strDate = etDateFin.getText().toString() + "T00:00:00.000Z";
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date parsedDate;

            try {
                parsedDate = sd.parse(strDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(parsedDate);
                cal.add(Calendar.MINUTE, -minutes);
                String convertedMinuts = String.valueOf(cal.get(Calendar.MINUTE));
                String convertedMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
                String convertedDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                String convertedHour;

                // Minute, hour, day and month are padded to two digits; the year is written as is.
                if (cal.get(Calendar.MINUTE) < 10) {
                    convertedMinuts = "0" + String.valueOf(cal.get(Calendar.MINUTE));
                }

                convertedHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
                if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                    convertedHour = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
                }

                if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                    convertedDay = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                }

                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    convertedMonth = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
                }

                String dateFinal = cal.get(Calendar.YEAR) + "-" + convertedMonth + "-" + convertedDay + "T" + convertedHour + ":" + convertedMinuts + ":00.000Z";
                newsData.setPublishEndDate(dateFinal);
            } catch (ParseException e) {
                Log.e(AppController.getInstance().getString(R.string.parse_exception), e.getMessage(), e);
            }
        }
    }

    /**
     * Same conversion as buildNewsPublishEndDate, with the result stored as publishStartDate.
     */
    private void buildNewsPublishStartDate(int minutes) {

        if (etDateDebut.getText().toString().isEmpty()) {
            newsData.setPublishStartDate("");
        } else {
            String strDate = etDateDebut.getText().toString() + "T00:00:00.000Z";
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date parsedDate;

            try {
                parsedDate = sd.parse(strDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(parsedDate);
                cal.add(Calendar.MINUTE, -minutes);
                String convertedMinuts = String.valueOf(cal.get(Calendar.MINUTE));
                String convertedDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                String convertedMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
                String convertedHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

                if (cal.get(Calendar.MINUTE) < 10) {
                    convertedMinuts = "0" + String.valueOf(cal.get(Calendar.MINUTE));
                }

                if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                    convertedHour = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
                }

                if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                    convertedDay = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                }
                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    convertedMonth = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
                }

                String dateFinal = cal.get(Calendar.YEAR) + "-" + convertedMonth + "-" + convertedDay + "T" + convertedHour + ":" + convertedMinuts + ":00.000Z";
                newsData.setPublishStartDate(dateFinal);
            } catch (ParseException e) {
                Log.e(AppController.getInstance().getString(R.string.parse_exception), e.getMessage(), e);
            }
        }
    }

    /**
     * Saving needs a non-empty title and body. When both dates are filled, a start after the end
     * blocks the save with a toast, while equal dates pass. An unparsable date is only logged, and
     * the save goes ahead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.enregister) {
            if (!etNewsTitle.getText().toString().isEmpty() && !etNewsContent.getText().toString().isEmpty()) {
                if (!etDateDebut.getText().toString().isEmpty() && !etDateFin.getText().toString().isEmpty()) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date strDate = sdf.parse(etDateDebut.getText().toString());
                        Date endDate = sdf.parse(etDateFin.getText().toString());
                        if (strDate.after(endDate)) {
                            Toast.makeText(this, R.string.date_debut_sup_date_fin_error, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } catch (ParseException e) {
                        Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage(), e);
                    }
                }
                try {
                    // The mode is chosen before createNewsJsonObject runs, because that call
                    // creates newsData for a new item; testing afterwards would always pick
                    // update.
                    if (newsData == null) {
                        createNewsJsonObject();
                        // The progress dialog stays open until dismissProgress is called.
                        progress.show();
                        addNewsPresenter.addNews(imagePath, "add",pictureNews);
                    }
                    else {
                        createNewsJsonObject();
                        progress.show();
                        addNewsPresenter.addNews(imagePath, "update", pictureNews);
                    }
                } catch (JSONException e) {
                    Log.e(AppController.getInstance().getString(R.string.json_error), e.getMessage(), e);
                }
            } else {
                // Only one error is shown at a time; when both fields are empty, the title gets
                // it.
                if (etNewsTitle.getText().toString().isEmpty()) {
                    etNewsTitle.setError(getString(R.string.titre_ne_doit_pas_etre_vide));
                } else if (etNewsContent.getText().toString().isEmpty()) {
                    etNewsContent.setError(getString(R.string.description_non_vide));
                }
            }
        }
        // Returns true for every item, including after a blocked save.
        return true;
    }

    /**
     * Returns the object filled by buildNewsJsonObject; for a new item it is null until the first
     * save.
     */
    @Override
    public News getNewsGson() {
        return newsData;
    }

    @Override
    public void dismissProgress() {
        progress.dismiss();
    }

    public void onShowSnackBar(Boolean connected) {
        // The reconnect notice appears only after an earlier loss, and setDuration shortens it to
        // 1000 ms.
        if (connected) {
            if (connexionDownFromStart) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.rl_add_news), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                snackbar.setDuration(1000);
                snackbar.show();
            }
        } else {
            // The loss notice stays indefinite until another snackbar replaces it or it is
            // dismissed.
            connexionDownFromStart = true;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.rl_add_news), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * happens below Android N, where onCreate skips registration.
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

    /**
     * The activity itself serves as the context, used in onCreate to build the progress dialog.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
