/*
 * Displays one HR policy passed in the intent extras "politique_rh" and "categories_translation".
 * setUpView binds the layout first, then FillDetailsWithData fills the picture, category, creator,
 * title, HTML description and date. When the policy has a named attachment, a tap on its row
 * stores the file id and name in the shared EventData singleton and starts the download, after a
 * permission request on some API levels. downloadFile always reads the file id back from
 * EventData, so a download started from the permission callback or from the EventData listener
 * uses the last stored file.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.asynctask.AsynckTaskDownloadFile;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShowPolitiqueRhDetailsView extends AppCompatActivity {

    /**
     * Maps a raw category value to the text shown for it; onCreate replaces it with the map sent
     * in the intent.
     */
    private Map<String, String> categoriesTranslation;
    private DataManager dataManager;
    /**
     * Shared singleton: holds the attachment id and name that downloadFile reads, and the download
     * listener registered in onCreate.
     */
    private EventData eventData = EventData.getInstance();
    private TextView tvAttachementFile;
    private ConstraintLayout clAttachment;


    private ImageView ivPolitiquePicture;
    private TextView tvPolitiqueInitiateur;
    private TextView tvPolitiqueDate;
    private TextView etvPolitiqueCategory;
    private ExpandableTextView etvPolitiqueTitle;
    private WebView wvPolitiqueDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_politique_rh_details_view);
        dataManager = AppController.getInstance().getDataManager();
        // Empty placeholder until the intent extra replaces it below.
        categoriesTranslation = new HashMap<>();

        // Views must be bound before FillDetailsWithData and the attachment code below write to
        // them.
        setUpView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        // The toolbar's up arrow acts like the back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Intent intent = getIntent();
        if (intent != null) {

            PolitiqueRh politiqueRh = (PolitiqueRh) intent.getSerializableExtra("politique_rh");
            categoriesTranslation = (Map<String, String>) intent.getSerializableExtra("categories_translation");
            getSupportActionBar().setTitle(politiqueRh.getLabel());


            FillDetailsWithData(politiqueRh, categoriesTranslation);

            // The attachment row shows only when an attachment exists and its file name is not
            // empty; otherwise it is hidden.
            if (politiqueRh.getAttachmentEntity() != null && !politiqueRh.getAttachmentEntity().getFileName().isEmpty())
            {
                clAttachment.setVisibility(View.VISIBLE);
                // Html.fromHtml renders any markup or entities in the stored file name.
                tvAttachementFile.setText(Html.fromHtml(politiqueRh.getAttachmentEntity().getFileName()));
                tvAttachementFile.setOnClickListener(v -> {
                    // File and name go into EventData before any permission prompt, because
                    // downloadFile reads the file from there, possibly later from
                    // onRequestPermissionsResult.
                    eventData.setAttachedFile(politiqueRh.getAttachmentEntity().getFile());
                    eventData.setDocumentName(politiqueRh.getAttachmentEntity().getFileName());
                    // Runtime permission requests exist only from API 23 (M); on older devices the
                    // download starts at once. From API 29 (Q) the permission is never granted and
                    // the app's own download folder needs none, so the download starts at once too.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                        if (checkWritePermission()) {
                            downloadFile();
                        } else {
                            requestReadFilePermission();
                        }

                    } else {
                        downloadFile();

                    }
                });
            }else
            {
                clAttachment.setVisibility(View.GONE);
            }

        }

        // Lets other code holding the shared EventData start a download; both callback arguments
        // are ignored and the file last stored in EventData is used.
        eventData.setOnPolitiqueDownloadFile((s1, s2) -> downloadFile());
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkWritePermission() {
        int writePermissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under request code 11, which onRequestPermissionsResult
     * matches; called only on API 23 to 28.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestReadFilePermission() {

        requestPermissions(
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                11);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial or an empty result array, as when the prompt is interrupted, leaves the
        // download unstarted and shows nothing.
        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                downloadFile();
            }
        }
    }


    private void downloadFile()
    {
        // The URL is the document endpoint with the stored attachment id appended, so
        // setAttachedFile must have run first.
        String url_documentfil = Api.URL_DOWNLOAD_DOCUMENT + eventData.getAttachedFile();

        new AsynckTaskDownloadFile(ShowPolitiqueRhDetailsView.this).execute(url_documentfil);
    }

    /**
     * Needs the views bound by setUpView; each field of the policy goes to its view.
     */
    @SuppressLint("DefaultLocale")
    private void FillDetailsWithData(PolitiqueRh politiqueRh, Map<String, String> categoriesTranslation)
    {

        if (politiqueRh.getPicture() != null) {
            // The picture value is appended to the base64 image endpoint and loaded through the
            // shared image loader and display options.
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                    Api.GET_BASE_64_IMAGE + politiqueRh.getPicture(),
                    ivPolitiquePicture,
                    AppController.getInstance().getOptions());
        } else {
            ivPolitiquePicture.setImageResource(R.drawable.default_help_desk);
        }
        // A category with no entry in the translation map is shown raw.
        if (categoriesTranslation.get(politiqueRh.getCategory()) != null) {
            etvPolitiqueCategory.setText(categoriesTranslation.get(politiqueRh.getCategory()));
        } else {
            etvPolitiqueCategory.setText(politiqueRh.getCategory());
        }


        // Creator shown as last name, a space, then first name.
        tvPolitiqueInitiateur.setText(String.format("%s %s", politiqueRh.getCreatorDetail().getLastName(), politiqueRh.getCreatorDetail().getFirstName()));

        etvPolitiqueTitle.setText(politiqueRh.getLabel());
        // A null base URL loads the description as HTML data with no origin for relative links.
        wvPolitiqueDescription.loadDataWithBaseURL(null, politiqueRh.getDescription(), "text/html", "UTF-8", null);

        try {
            // The pattern has no zone, so the text is read in the device's default zone; parse
            // reads only the leading part, so a trailing zone suffix is ignored.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(politiqueRh.getCreatedDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Shown as the abbreviated month in the default locale (through
            // Utils.upperCaseAllFirst), the unpadded day, then the year, as in "Mmm d, yyyy".
            tvPolitiqueDate.setText(String.format("%s %d, %d",
                    Utils.upperCaseAllFirst(new SimpleDateFormat("MMM").format(cal.getTime())),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.YEAR)));

        } catch (ParseException e) {
            Log.e(getString(R.string.parse_exception), e.getMessage(), e);
            // An unparseable date is shown as received.
            tvPolitiqueDate.setText(politiqueRh.getCreatedDate());
        }
    }
    private void setUpView()
    {
        ivPolitiquePicture = findViewById(R.id.iv_politique_picture);
        etvPolitiqueTitle = findViewById(R.id.etv_politique_title);
        etvPolitiqueCategory = findViewById(R.id.tv_politique_category);
        tvPolitiqueInitiateur = findViewById(R.id.tv_politique_initiateur);
        tvPolitiqueDate = findViewById(R.id.tv_politique_date);
        tvAttachementFile = findViewById(R.id.tv_attachement_file);
        wvPolitiqueDescription = findViewById(R.id.wb_politique_description);
        clAttachment = findViewById(R.id.cl_attachement);

    }
    /**
     * Every menu item is reported as handled; only the home item also finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();

                break;
        }
        return true;
    }
}
