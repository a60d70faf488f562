/*
 * Shows one employee's profile, chosen by the id in the intent, with a header and five tab pages,
 * and lets the signed-in employee replace their own profile or cover picture. Loading runs
 * presenter.getSmartEmployeeProfile, then showEmployee, which stores the employee in EmployeeData,
 * asks for activity counts and pushes data to the EventData listeners. A picture change runs
 * storage permission, a choice dialog, then either the gallery plus the ProfilePictureView
 * confirmation or the camera, and an upload through the presenter. prepareImageToSave saves the
 * new picture path in the employee JSON and onProfileUpdated shows the outcome. pictureToUpdate
 * and bitmapToSave carry the target and image across these steps.
 */
package com.melvelia.advyteam.acc2assoc.profile.header;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.profile.ViewPagerAdapter;
import com.melvelia.advyteam.acc2assoc.profile.company.ProfileCompanyView;
import com.melvelia.advyteam.acc2assoc.profile.hobbies.ProfileHobbiesView;
import com.melvelia.advyteam.acc2assoc.profile.infos.ProfileInfosView;
import com.melvelia.advyteam.acc2assoc.profile.skills.ProfileSkillsView;
import com.melvelia.advyteam.acc2assoc.profile.widgets.ProfileWidgetsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe permetant l'affichage de la photo de profil, du nom, ainsi que la poste de l'employé selectioné.
 * Fait intervenir les infos de la base de donneés.
 * Ajout d'une nouvelle photo de profil pour l'employé.
 */
public class ProfileView extends AppCompatActivity implements ProfileMvpView {
    /**
     * Result code matched for the gallery pick; it has the same value as PICK_IMAGE_REQUEST, which
     * starts the picker, and the two must stay equal for the result to be recognised.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Request codes routed in onRequestPermissionsResult: a storage grant reopens the choice
     * dialog, a camera grant starts the capture.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 21;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA = 22;
    /**
     * Values stored in pictureToUpdate and compared in prepareImageToSave and onProfileUpdated to
     * choose which picture is saved and redrawn.
     */
    private static final String PROFILE_PICTURE = "Profile picture";
    private static final String COVER_PICTURE = "Cover picture";
    /**
     * Request code for the ProfilePictureView confirmation screen, which only gallery images pass
     * through.
     */
    private static final int CONFIRM_PICTURE = 5;
    private static final int REQUEST_CAMERA = 2;
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * imageBrowse both shows these labels and matches the tapped item against them to choose
     * gallery or camera.
     */
    private static final CharSequence IMPORTER_UNE_PHOTO_GALLERIE = "Importer une photo de la gallerie";
    private static final CharSequence PRENDRE_UNE_PHOTO = "Prendre une photo";
    private EventData eventData;
    private DataManager dataManager;
    private ViewPagerAdapter adapter;
    /**
     * Bitmap decoded before upload; it is drawn into the header once onProfileUpdated reports
     * success.
     */
    private Bitmap bitmapToSave;
    /**
     * Timestamp that names the camera output file; onActivityResult rebuilds the same path from
     * it, so it must not change between launching the camera and handling its result.
     */
    private long currentTime;
    private CircularImageView civProfilePicture;
    private ImageView ivCoverPicture;
    /**
     * Path of the image being uploaded, set from the gallery result or the camera output and read
     * again when the confirmation comes back.
     */
    private String imagePath;
    /**
     * Created in prepareImageToSave and dismissed either in onProfileUpdated or when building the
     * JSON fails.
     */
    private MelveliaProgress melveliaProgress;
    /**
     * Signed-in employee; the header pictures are clickable only when its id matches idEmployee.
     */
    private Employee currentEmployee;
    private ProfilePresenter presenter;
    private EmployeeData employeeData;
    private String idEmployee;
    /**
     * PROFILE_PICTURE or COVER_PICTURE, set by the picture click listeners and null until one of
     * them is tapped.
     */
    private String pictureToUpdate;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvName;
    private TextView tvPost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        employeeData = EmployeeData.getInstance();
        presenter = new ProfilePresenter();
        // Attached before any request is made, since the presenter reaches the request queue
        // through this view.
        presenter.attachView(this);
        eventData = EventData.getInstance();

        dataManager = AppController.getInstance().getDataManager();
        currentEmployee = dataManager.getCurrentUser().getEmployee();

        setUpViewElements();

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setFragments();
        // Five matches the pages added in setFragments, so no page is dropped when switching tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // The icons need the tabs that setupWithViewPager creates, so this has to come after it.
        setTabsIcons();
        setTabSelectionListener();

        if (getIntent().getExtras() != null) {
            idEmployee = getIntent().getStringExtra("id_employee");
        }
        // Without extras idEmployee stays null; the request is still sent, and the pictures stay
        // non-editable because the id check fails. Sent once the pager has laid out its tabs, which
        // listen for the answer.
        viewPager.post(() -> presenter.getSmartEmployeeProfile(idEmployee));
        // Reads idEmployee, so it runs after the extras have been read.
        profileAndCoverPicturesUpdate();
    }

    /**
     * Traite le résultat de la galerie, de l'appareil photo et de la confirmation de la photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //listening image pick result
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            // The file path is resolved from the content URI; when Utils.getPath returns null, the
            // URI's own path is used instead.
            if (data.getData() != null) {
                imagePath = Utils.getPath(ProfileView.this, data.getData());
                if (imagePath == null) {
                    imagePath = data.getData().getPath();
                }
            }

            // Gallery images go to the confirmation screen first; the path stays in imagePath for
            // the CONFIRM_PICTURE result.
            Intent intent = new Intent(ProfileView.this, ProfilePictureView.class);
            intent.putExtra("image_path", imagePath);
            startActivityForResult(intent, CONFIRM_PICTURE);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // Rebuilds the file the camera wrote to from currentTime, the same value
            // startIntentPickPicture passed as EXTRA_OUTPUT; camera photos skip the confirmation
            // screen.
            imagePath = Utils.getOutputMediaFileUri(currentTime).getPath();
            try {
                traitementImage(imagePath);
            } catch (IOException ie) {
                Log.e(AppController.getInstance().getString(R.string.io_exception), ie.getMessage(), ie);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CONFIRM_PICTURE) {
            try {
                // Decoded with default options, so at full size, unlike the sampled preview in
                // ProfilePictureView; a null decode skips the upload.
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmapToSave = Utils.modifyOrientation(BitmapFactory.decodeFile(imagePath, options), imagePath);
                if (bitmapToSave != null) {
                    presenter.uploadImageToDataBase(imagePath, bitmapToSave);
                }
            } catch (IOException ie) {
                Log.e(AppController.getInstance().getString(R.string.io_exception), ie.getMessage(), ie);
            }
        }
    }

    /**
     * Configuration des variables d'affichage.
     */
    private void setUpViewElements() {
        viewPager = findViewById(R.id.profile_view_page);
        tabLayout = findViewById(R.id.tl_profile_tabs);
        tvName = findViewById(R.id.tv_name);
        tvPost = findViewById(R.id.tv_post);
        civProfilePicture = findViewById(R.id.civ_profile_picture);
        ivCoverPicture = findViewById(R.id.iv_cover_picture);
    }

    /**
     * On modifie la photo de profil et la photo de couverture de l'employé.
     */
    private void profileAndCoverPicturesUpdate() {
        // Calling equals on the signed-in id means a null idEmployee simply fails the match
        // instead of throwing.
        if (currentEmployee.getId().equals(idEmployee)) {
            civProfilePicture.setOnClickListener(v -> {
                pictureToUpdate = PROFILE_PICTURE;
                checkStoragePermission();
            });

            ivCoverPicture.setOnClickListener(v -> {
                pictureToUpdate = COVER_PICTURE;
                checkStoragePermission();
            });
        } else {
            // Listeners are cleared on other employees' profiles so their pictures cannot be
            // changed from this screen.
            civProfilePicture.setOnClickListener(null);
            ivCoverPicture.setOnClickListener(null);
        }
    }

    /**
     * Vérification de l'autorisation d'accès à la mémoire de l'appareil.
     */
    private void checkStoragePermission() {
        // politique VM vide : permet de passer une URI file:// à l'appareil photo
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // With the grant already held the choice dialog opens at once; otherwise the answer comes
        // back through onRequestPermissionsResult under the storage request code.
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            imageBrowse();
        } else {
            //if permission is not granted, we request one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA);
            }
        }
    }

    /**
     * Importer la photo d'une galerie ou prendre une photo en direct.
     */
    private void imageBrowse() {
        final CharSequence[] items = {IMPORTER_UNE_PHOTO_GALLERIE,
                PRENDRE_UNE_PHOTO};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, ((dialog, item) -> {
            // The tapped index is mapped back to its label to pick gallery or camera.
            if (items[item].equals(IMPORTER_UNE_PHOTO_GALLERIE)) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            } else if (items[item].equals(PRENDRE_UNE_PHOTO)) {
                // The camera needs its own permission on top of the storage one checked before the
                // dialog.
                checkCameraPermission();
            }
        }));

        builder.setNegativeButton(R.string.annuler, ((dialog, which) -> dialog.dismiss()));

        builder.show();
    }

    /**
     * Vérification de l'autorisation d'accès à l'appareil photo de l'appareil.
     */
    private void checkCameraPermission() {
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            startIntentPickPicture();
        } else {
            //if permission is not granted, we request one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Reponse de l'utilisateur vis-à-vis de l'autorisation d'accès à la mémoire interne.
     * @param grantResults L'utilisateur à accordé le droit d'accès si = 0.
     */
    private void storagePermissionToCamera(int grantResults) {
        if (grantResults == PackageManager.PERMISSION_GRANTED) {
            imageBrowse();
        } else {
            Toast.makeText(ProfileView.this, "Vous devez autoriser l'ajout de " +
                    "fichiers prises par votre caméra", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reponse de l'utilisateur vis-à-vis de l'autorisation d'accès à l'appareil photo.
     * @param grantResults L'utilisateur à accordé le droit d'accès si = 0.
     */
    private void cameraPermission(int grantResults) {
        if (grantResults == PackageManager.PERMISSION_GRANTED) {
            startIntentPickPicture();
        } else {
            Toast.makeText(ProfileView.this, "Vous devez autoriser l'accès à " +
                    "votre caméra", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Only the first result is read, since each request asks for a single permission.
                cameraPermission(grantResults[0]);
                break;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_CAMERA: {
                storagePermissionToCamera(grantResults[0]);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Décode l'image, corrige son orientation puis l'envoie au serveur.
     */
    private void traitementImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        bmp = Utils.modifyOrientation(bmp, path);

        bitmapToSave = bmp;
        // A file that could not be decoded gives null and nothing is uploaded.
        if (bmp != null) {
            presenter.uploadImageToDataBase(imagePath, bitmapToSave);
        }
    }

    /**
     * Lancement de l'application de capture pour prendre une nouvelle photo.
     */
    private void startIntentPickPicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field so onActivityResult can rebuild the same output URI; with EXTRA_OUTPUT
        // the photo is written to that file rather than returned in the result intent.
        currentTime = System.currentTimeMillis();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri(currentTime));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void setFragments() {
        // This order fixes the tab positions 0 to 4 that setTabsIcons indexes.
        adapter.addFrag(new ProfileInfosView(), "Infos");
        adapter.addFrag(new ProfileCompanyView(), "Company");
        adapter.addFrag(new ProfileWidgetsView(), "Widgets");
        adapter.addFrag(new ProfileHobbiesView(), "Hobbies");
        adapter.addFrag(new ProfileSkillsView(), "Skills");
    }

    private void setTabsIcons() {
        // requireNonNull fails fast if a tab is missing, as it would be if setFragments added
        // fewer than five pages.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(R.drawable.infos_icon);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(R.drawable.office_icon);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(R.drawable.icon_book_open);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setIcon(R.drawable.hobbies_icon);
        Objects.requireNonNull(tabLayout.getTabAt(4)).setIcon(R.drawable.dumbbell);
    }

    private void setTabSelectionListener() {
        // Tints the selected tab's icon with the accent color and unselected ones gray; tabs
        // without an icon are skipped.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int accentColor = ContextCompat.getColor(ProfileView.this, R.color.colorAccent);
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int grayColor = ContextCompat.getColor(ProfileView.this, R.color.gray);
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(grayColor, PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showEmployee(boolean status, Employee employee) {
        // On success the employee is stored, counts are requested, the header is filled and the
        // EventData listeners are called; on failure only a toast appears.
        if (status) {
            // Tagged before being stored in EmployeeData, so the JSON later built from it in
            // prepareImageToSave carries this code model.
            employee.setCodeModel("employeeModel");
            employeeData.setEmployee(employee);
            // Must follow setEmployee, because parseNumbers looks the counts up by the stored
            // employee's registration number.
            presenter.getNumbers();

            tvName.setText(String.format("%s %s", employee.getFirstName().trim(),
                    employee.getLastName().trim()));
            tvPost.setText(employee.getAffectation().getAffectedPosition().getLabel());

            if (employee.getProfilePicture() != null) {
                // The stored picture value is appended to Api.GET_PICTURE_FROM_CORE_RH to form the
                // download URL; without one a bundled placeholder image is shown.
                DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_PICTURE_FROM_CORE_RH + employee.getProfilePicture(), civProfilePicture, AppController.getInstance().getOptions());
            } else
                civProfilePicture.setImageResource(R.drawable.anonymous);

            if (employee.getCoverPicture() != null) {
                DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_PICTURE_FROM_CORE_RH + employee.getCoverPicture(), ivCoverPicture, AppController.getInstance().getOptions());
            } else
                ivCoverPicture.setImageResource(R.drawable.cover);

            eventData.getOnEmployeeInfosLoaded().showEmployeeInfos();
            eventData.getOnCompanyInfosLoaded().showCompanyInfos();

            // Dates are kept only when they split into exactly three dash-separated parts, which
            // are reversed and joined with slashes, so a-b-c becomes c/b/a; any other value stays
            // null.
            String birthday = null;
            String companySeniorityDate = null;
            if (employee.getCompanySeniorityDate() != null && employee.getCompanySeniorityDate().contains("-")) {
                String[] seniorityDate = employee.getCompanySeniorityDate().split("-");
                if (seniorityDate.length == 3) {
                    companySeniorityDate = seniorityDate[2] + "/" + seniorityDate[1] + "/" + seniorityDate[0];
                }
            }
            if (employee.getBirthDay() != null && employee.getBirthDay().contains("-")) {
                String[] birthDate = employee.getBirthDay().split("-");
                if (birthDate.length == 3) {
                    birthday = birthDate[2] + "/" + birthDate[1] + "/" + birthDate[0];
                }
            }

            eventData.getOnWidgetsDataLoaded().showWidgets(employee.getDegrees(), birthday, companySeniorityDate);
            eventData.getOnHobbiesDataLoaded().showHobbies(employee.getHobbies());
            // The skills listener is called only when a member profile exists.
            if (employee.getMemberProfile() != null) {
                eventData.getOnEmployeeSkillsLoaded().showSkills(employee.getMemberProfile().getMainSkills());
            }
        } else
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void prepareImageToSave(String picturePath) {
        // The non-cancellable spinner stays up until onProfileUpdated or a JSON error dismisses
        // it.
        melveliaProgress = MelveliaProgress.create(this)
                .setSize(75, 75)
                .setCancellable(false)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(.5f)
                .show();

        try {
            // pictureToUpdate decides which field takes the new path; a profile picture also
            // updates the timeline listener, while a cover change reaches the profile image
            // listener with false.
            if (PROFILE_PICTURE.equals(pictureToUpdate)) {
                employeeData.getEmployee().setProfilePicture(picturePath);
                eventData.getOnUpdateProfileImageForTimeline().onAttachedFileChangeForTimeline(picturePath);
                eventData.getOnUpdateProfileImage().onAttachedFileChange(picturePath,true);
            } else if (COVER_PICTURE.equals(pictureToUpdate)) {
                employeeData.getEmployee().setCoverPicture(picturePath);
                eventData.getOnUpdateProfileImage().onAttachedFileChange(picturePath,false);
            }

            // The whole updated employee is serialised with Gson and reparsed into a JSONObject
            // because the presenter's PUT takes a JSONObject body.
            Gson gson = new Gson();
            String myModelObjStr =
                    gson.toJson(employeeData.getEmployee());
            JSONObject jsonEmployee = new JSONObject(myModelObjStr);
            presenter.saveEmployee(jsonEmployee);

        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
            melveliaProgress.dismiss();
        }
    }

    @Override
    public void onProfileUpdated(boolean status) {
        // Relies on prepareImageToSave having created the spinner first.
        melveliaProgress.dismiss();
        if (status) {
            Toast.makeText(this, R.string.photo_modifiee_avec_success,
                    Toast.LENGTH_SHORT).show();
            // The locally decoded bitmap is drawn rather than downloading the saved picture again.
            if (PROFILE_PICTURE.equals(pictureToUpdate))
                civProfilePicture.setImageBitmap(bitmapToSave);
            else if (COVER_PICTURE.equals(pictureToUpdate))
                ivCoverPicture.setImageBitmap(bitmapToSave);
        } else {
            Toast.makeText(this, getString(R.string.erreur_reessayer),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setNumbers(int postsNumber, int commentsNumber, int reactionsNumber) {
        TextView tvPostsNumber = findViewById(R.id.tv_publications_number);
        TextView tvCommentsNumber = findViewById(R.id.tv_comments_number);
        TextView tvReactionsNumber = findViewById(R.id.tv_reactions_number);

        tvPostsNumber.setText(String.valueOf(postsNumber));
        tvCommentsNumber.setText(String.valueOf(commentsNumber));
        tvReactionsNumber.setText(String.valueOf(reactionsNumber));
    }

    @Override
    public Context getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching makes the presenter drop responses that arrive after the activity is
        // destroyed.
        presenter.detachView();
    }
}
