/*
 * Lets the user create a new idea or edit an existing one, with a category spinner, a label, a
 * rich-text description and an optional image. The intent extras "action", "idea", "position" and
 * "categories" choose the mode and pre-fill the form. Categories come from the extra or from
 * presenter.getCategories, which answers through showCategories. An image is picked from the
 * gallery or the camera after permission prompts, decoded in traitementImage, and either uploaded
 * through the presenter or skipped before saveIdea builds the request JSON. The presenter's answer
 * arrives in refreshIdeasList, which notifies EventData and closes the screen.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.richeditor.RichEditor;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of the presenter contract: getAppController, showCategories, saveIdea,
 * refreshIdeasList and getContext are the callbacks the presenter can invoke on this activity.
 */
public class ManageIdeationView extends AppCompatActivity implements ManageIdeationMvpView {
    
    private EditText etIdeaLabelle;
    private RichEditor editorIdeaDescription;
    private TextView tvUploadImage;
    private ImageView ivIdeationImage;
    private ImageView ivUploadImage;
    private ImageView ivCancelImage;
    private ConstraintLayout clIdeaImage;

    /**
     * Attached in onCreate and detached in onDestroy, so presenter callbacks are only expected
     * while the activity is alive.
     */
    private ManageIdeationPresenter presenter;
    /**
     * Shown at the start of saveIdea and dismissed only in refreshIdeasList; setCancellable(false)
     * stops the user from closing it in between.
     */
    private MelveliaProgress progress;

    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * PICK_IMAGE and REQUEST_CAMERA are the two request codes that onActivityResult branches on.
     */
    private static final int PICK_IMAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Each option label is both displayed in the chooser dialog and compared with equals in its
     * click handler, so one constant drives both.
     */
    private static final String IMPORTER_UNE_PHOTO_GALLERIE = "Importer une photo à partir de votre gallerie";
    private static final String PRENDRE_UNE_PHOTO = "Prendre une photo";

    private Spinner spIdeaCategories;
    /**
     * Index 0 is always a placeholder category with only a value and no code; real categories are
     * appended after it, so a spinner position is also an index into this list.
     */
    private List<Category> categories;
    private CategoriesSpinnerAdapter adapter;

    /**
     * Only the exact string "update" switches to edit mode; null or any other value means add.
     */
    private String action;
    private Idea ideaToUpdate;
    private int categoryIndex = 0;
    /**
     * Stays -1 when the intent has no extras; it is passed to presenter.manageIdea and comes back
     * in refreshIdeasList to say which list row changed.
     */
    private int position;

    /**
     * An upload needs both pictureToUpload and imagePath to be set; the cancel button clears only
     * imagePath, which is enough to block it.
     */
    private Bitmap pictureToUpload;
    private String imagePath;
    /**
     * Used to build the camera output URI; onActivityResult rebuilds the same URI from this value,
     * so it must not change between the capture request and its result.
     */
    private long currentTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_idea_activity);

        this.presenter = new ManageIdeationPresenter();
        this.presenter.attachView(this);

        progress = MelveliaProgress.create(this).setSize(75,75).setCancellable(false).setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE).setDimAmount(0.5F);

        this.spIdeaCategories = findViewById(R.id.sp_idea_categories);
        this.etIdeaLabelle = findViewById(R.id.et_idea_libelle);
        this.editorIdeaDescription = findViewById(R.id.editor_idea_description);

        this.tvUploadImage = findViewById(R.id.tv_upload_image);
        this.ivUploadImage = findViewById(R.id.iv_upload_image);
        this.ivIdeationImage = findViewById(R.id.iv_ideation_image);
        this.ivCancelImage = findViewById(R.id.iv_cancel_image);
        this.clIdeaImage = findViewById(R.id.cl_idea_image);

        // Default for the add flow, or when the caller supplies no extras.
        this.position = -1;
        if (getIntent().getExtras() != null) {
            this.action = getIntent().getStringExtra("action");
            this.ideaToUpdate = (Idea) getIntent().getSerializableExtra("idea");
            this.position = getIntent().getIntExtra("position", -1);
        }

        // The placeholder goes in before the adapter is created, so the spinner opens on "select a
        // category" at position 0.
        this.categories = new ArrayList<>();
        Category category = new Category();
        category.setValue(getString(R.string.selectionnez_une_categorie));
        categories.add(0,category);
        adapter = new CategoriesSpinnerAdapter(this, categories, false);
        this.spIdeaCategories.setAdapter(adapter);

        // If the passed list is empty, only the placeholder remains (size 1) and categories are
        // fetched from the server. With three passed categories the size becomes 4 and no fetch
        // happens.
        if (getIntent().getSerializableExtra("categories") != null) {
            categories.addAll((List<Category>) getIntent().getSerializableExtra("categories"));
            adapter.notifyDataSetChanged();
            if (categories.size() == 1) {
                this.presenter.getCategories();
            } else {
                if ("update".equals(this.action)) {
                    // Keeps the last category whose code matches the idea's category; with no
                    // match, categoryIndex stays 0 and the placeholder stays selected.
                    for (int i = 0 ; i < categories.size(); i++) {
                        if (ideaToUpdate.getCategory().equals(categories.get(i).getCode())) {
                            categoryIndex = i;
                        }
                    }
                    this.spIdeaCategories.setSelection(categoryIndex);
                }
            }
        } else {
            this.presenter.getCategories();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // In update mode the form is pre-filled from the passed idea, and the existing image is
        // shown with its cancel button.
        if ("update".equals(action)) {
            toolbar.setTitle(ideaToUpdate.getLabel());
            this.etIdeaLabelle.setText(ideaToUpdate.getLabel());
            this.editorIdeaDescription.setHtml(ideaToUpdate.getDescription());
            if (ideaToUpdate.getImage() != null) {
                // Loads the stored image through the shared image loader, from
                // Api.GET_BASE_64_IMAGE followed by the idea's image value.
                DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE + ideaToUpdate.getImage(), this.ivIdeationImage, AppController.getInstance().getOptions());
                this.ivIdeationImage.setVisibility(View.VISIBLE);
                this.ivUploadImage.setVisibility(View.GONE);
                this.ivCancelImage.setVisibility(View.VISIBLE);
            } else {
                this.ivIdeationImage.setVisibility(View.GONE);
                this.ivUploadImage.setVisibility(View.VISIBLE);
                this.ivCancelImage.setVisibility(View.GONE);
            }
        } else {
            toolbar.setTitle(R.string.new_idea);
        }
        // The title is set before the toolbar becomes the action bar so the action bar shows it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        setEditor();

        // Tapping the image area starts the chain: storage permission, then the source chooser,
        // then the camera permission if the camera is chosen.
        this.clIdeaImage.setOnClickListener(v -> checkStoragePermission());
        // Clearing imagePath stops addIdea and updateIdea from uploading. Nulling the idea's image
        // means a later PUT carries no image field, because Gson leaves out null fields by
        // default.
        this.ivCancelImage.setOnClickListener(v -> {
            this.imagePath = null;
            this.ivIdeationImage.setVisibility(View.GONE);
            this.ivUploadImage.setVisibility(View.VISIBLE);
            this.ivCancelImage.setVisibility(View.GONE);
            if (this.ideaToUpdate != null) {
                this.ideaToUpdate.setImage(null);
            }
        });
    }

    /**
     * With the permission already granted the chooser opens at once. Otherwise request code 14 is
     * used, and onRequestPermissionsResult sends that answer to storagePermissionToCamera.
     */
    private void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
            }
        } else {
            imageBrowse();
        }
    }

    private void imageBrowse() {
        final CharSequence[] options = {IMPORTER_UNE_PHOTO_GALLERIE, PRENDRE_UNE_PHOTO};
        new AlertDialog.Builder(this)
                .setTitle(R.string.ajouter_une_image)
                .setItems(options, (dialog, item) -> {
                    if (options[item].equals(IMPORTER_UNE_PHOTO_GALLERIE)) {
                        // The gallery result comes back to onActivityResult under PICK_IMAGE.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                    } else if (options[item].equals(PRENDRE_UNE_PHOTO)) {
                        checkCameraPermission();
                    }
                })
                .setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Same pattern as checkStoragePermission, using request code 12, whose answer goes to
     * cameraPermission.
     */
    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
            }
        } else {
            startIntentPickPicture();
        }
    }

    /**
     * Handles the answer for code 14: a grant reopens the chooser dialog, a refusal only shows a
     * toast.
     */
    private void storagePermissionToCamera(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            imageBrowse();
        } else {
            Toast.makeText(this, "Vous devez autoriser l'ajout de fichiers prises par votre caméra", Toast.LENGTH_LONG).show();
        }
    }

    private void cameraPermission(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            startIntentPickPicture();
        } else {
            Toast.makeText(this, "Vous devez autoriser l'accès à votre caméra", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the photo to the given URI, so the result branch
     * rebuilds that URI instead of reading the returned intent.
     */
    private void startIntentPickPicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentTime = System.currentTimeMillis();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri(currentTime));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery branch: Utils.getPath turns the picked URI into a file path; when it returns
        // null, the URI's own path is used instead.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE && data.getData() != null) {
            this.imagePath = Utils.getPath(this, data.getData());
            if (this.imagePath == null) {
                this.imagePath = data.getData().getPath();
            }
            try {
                traitementImage(this.imagePath);
            } catch (IOException ex) {
                Log.e("IOException ", ex.getMessage(), ex);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // Camera branch: the path is rebuilt from the currentTime stored when the capture
            // started.
            this.imagePath = Utils.getOutputMediaFileUri(currentTime).getPath();
            try {
                traitementImage(this.imagePath);
            } catch (IOException ex) {
                Log.e("IOException ", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Decodes the full file, passes the bitmap and path to Utils.modifyOrientation, keeps the
     * result for the upload check, and swaps the placeholder views for the preview and the cancel
     * button.
     */
    private void traitementImage(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap b = Utils.modifyOrientation(BitmapFactory.decodeFile(filePath, options), filePath);
        pictureToUpload = b;

        this.ivUploadImage.setVisibility(View.GONE);
        this.tvUploadImage.setVisibility(View.GONE);
        this.ivIdeationImage.setVisibility(View.VISIBLE);
        this.ivCancelImage.setVisibility(View.VISIBLE);
        this.ivIdeationImage.setImageDrawable(new BitmapDrawable(getResources(), b));
    }

    /**
     * Each request asks for a single permission, so only the first grant result is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu decides which action item appears, and onOptionsItemSelected routes it
        // to updateIdea or addIdea.
        if ("update".equals(action)) {
            menuInflater.inflate(R.menu.update_ideation_menu, menu);
        } else {
            menuInflater.inflate(R.menu.add_ideation_menu, menu);
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.update_ideation_item:
                updateIdea();
                return true;
            case R.id.add_ideation_item:
                addIdea();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addIdea() {
        // Checks run in order: category, then label, then description, and the first failure shows
        // a toast and stops.
        if (this.spIdeaCategories.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Vous devez selectionner une catégorie", Toast.LENGTH_SHORT).show();
        } else {
            // A label of only spaces, such as "   ", trims to length 0 and is rejected.
            if (this.etIdeaLabelle.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Le champ libellé est obligatoire", Toast.LENGTH_SHORT).show();
            } else {
                // Only a null description is rejected; an empty string passes this check.
                if (this.editorIdeaDescription.getHtml() == null) {
                    Toast.makeText(this, "Le champ description est obligatoire", Toast.LENGTH_SHORT).show();
                } else {
                    // An upload runs only when an image was both decoded and located. Otherwise
                    // the idea is saved with no new image (a POST means add).
                    if (this.pictureToUpload != null && this.imagePath != null && !this.imagePath.isEmpty()) {
                        // The "add" tag goes to the presenter along with the local file path of
                        // the image.
                        this.presenter.uploadImageToDataBase(this.imagePath, "add");
                    } else {
                        saveIdea(null, Request.Method.POST);
                    }
                }
            }
        }
    }

    /**
     * Unlike addIdea, there is no category check: in saveIdea a selected placeholder simply keeps
     * the idea's current category.
     */
    private void updateIdea() {
        if (this.etIdeaLabelle.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Le champ libellé est obligatoire", Toast.LENGTH_SHORT).show();
        } else {
            if (this.editorIdeaDescription.getHtml() == null) {
                Toast.makeText(this, "Le champ description est obligatoire", Toast.LENGTH_SHORT).show();
            } else {
                if (this.pictureToUpload != null && this.imagePath != null && !this.imagePath.isEmpty()) {
                    this.presenter.uploadImageToDataBase(this.imagePath, "update");
                } else {
                    // A PUT means update. A null image keeps whatever image ideaToUpdate already
                    // holds.
                    saveIdea(null, Request.Method.PUT);
                }
            }
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showCategories(boolean success, List<Category> responseCategories) {
        if (success) {
            categories.addAll(responseCategories);
            adapter.notifyDataSetChanged();
            if ("update".equals(this.action)) {
                // Reset before the search so that an idea with no matching category ends up on the
                // placeholder rather than on an older index.
                this.categoryIndex = 0;
                for (int i = 0 ; i < categories.size(); i++) {
                    if (ideaToUpdate.getCategory().equals(categories.get(i).getCode())) {
                        this.categoryIndex = i;
                    }
                }
                this.spIdeaCategories.setSelection(categoryIndex);
            }
        }
    }

    @Override
    public void saveIdea(String imagePath, int type) {
        this.progress.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // May be the placeholder at position 0, whose code is empty, during an update.
            Category category = adapter.getItem(this.spIdeaCategories.getSelectedItemPosition());
            // An add sends a new object with five keys. org.json's put with a null value removes
            // the key, so no image means no "image" key.
            if (type == Request.Method.POST) {
                jsonObject.put("category", category.getCode());
                jsonObject.put("codeModel", "ideationModel");
                jsonObject.put("description", editorIdeaDescription.getHtml());
                jsonObject.put("label", etIdeaLabelle.getText().toString());
                jsonObject.put("image", imagePath);
            } else {
                // An update mutates ideaToUpdate and serializes all of it with Gson, so every Idea
                // field reaches the request, not just the edited ones.
                // The placeholder (no code) keeps the idea's category.
                if (category.getCode() != null) {
                    this.ideaToUpdate.setCategory(category.getCode());
                }
                this.ideaToUpdate.setCodeModel("ideationModel");
                this.ideaToUpdate.setDescription(editorIdeaDescription.getHtml());
                this.ideaToUpdate.setLabel(etIdeaLabelle.getText().toString());
                if (imagePath != null) {
                    this.ideaToUpdate.setImage(imagePath);
                }

                // Converting through a Gson string and then parsing it again turns the Idea into a
                // JSONObject that the presenter accepts.
                Gson gson = new Gson();
                String ideaToJsonString = gson.toJson(this.ideaToUpdate);
                jsonObject = new JSONObject(ideaToJsonString);
            }

            // position is sent along so the answer can name the row to refresh; a JSONException is
            // only logged.
            this.presenter.manageIdea(jsonObject, type, this.position);
        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    /**
     * Always dismisses the progress shown by saveIdea. On success the idea gets the current user's
     * employee as author and is sent to the EventData listener with its position before the screen
     * closes. On failure the form stays open so the user can retry.
     */
    @Override
    public void refreshIdeasList(boolean success, Idea idea, int position) {
        this.progress.dismiss();
        if (success) {
            EventData eventData = EventData.getInstance();
            idea.setAuthor(getAppController().getDataManager().getCurrentUser().getEmployee());
            eventData.getOnIdeaListUpdated().refreshIdeasList(position, idea);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the editor's size, font and placeholder, then binds each formatting button to the
     * matching RichEditor command.
     */
    private void setEditor() {
        this.editorIdeaDescription.setEditorHeight(200);
        this.editorIdeaDescription.setEditorFontSize(18);
        this.editorIdeaDescription.setEditorFontColor(Color.BLACK);
        this.editorIdeaDescription.setPadding(10, 10, 10, 10);
        this.editorIdeaDescription.setPlaceholder("Ajouter la description...");

        findViewById(R.id.action_undo).setOnClickListener(v -> editorIdeaDescription.undo());

        findViewById(R.id.action_redo).setOnClickListener(v -> editorIdeaDescription.redo());

        findViewById(R.id.action_bold).setOnClickListener(v -> editorIdeaDescription.setBold());

        findViewById(R.id.action_italic).setOnClickListener(v -> editorIdeaDescription.setItalic());

        findViewById(R.id.action_subscript).setOnClickListener(v -> editorIdeaDescription.setSubscript());

        findViewById(R.id.action_superscript).setOnClickListener(v -> editorIdeaDescription.setSuperscript());

        findViewById(R.id.action_strikethrough).setOnClickListener(v -> editorIdeaDescription.setStrikeThrough());

        findViewById(R.id.action_underline).setOnClickListener(v -> editorIdeaDescription.setUnderline());

        findViewById(R.id.action_heading1).setOnClickListener(v -> editorIdeaDescription.setHeading(1));

        findViewById(R.id.action_heading2).setOnClickListener(v -> editorIdeaDescription.setHeading(2));

        findViewById(R.id.action_heading3).setOnClickListener(v -> editorIdeaDescription.setHeading(3));

        findViewById(R.id.action_heading4).setOnClickListener(v -> editorIdeaDescription.setHeading(4));

        findViewById(R.id.action_heading5).setOnClickListener(v -> editorIdeaDescription.setHeading(5));

        findViewById(R.id.action_heading6).setOnClickListener(v -> editorIdeaDescription.setHeading(6));

        // An anonymous class rather than a lambda, so the button can keep its own isChanged flag:
        // the first tap sets red, the next one sets black, and so on.
        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                editorIdeaDescription.setTextColor(isChanged ? Color.BLACK : Color.RED);
                isChanged = !isChanged;
            }
        });

        // Same toggle as the text colour, alternating between a yellow highlight and a transparent
        // background.
        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                editorIdeaDescription.setTextBackgroundColor(isChanged ? Color.TRANSPARENT : Color.YELLOW);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(v -> editorIdeaDescription.setIndent());

        findViewById(R.id.action_outdent).setOnClickListener(v -> editorIdeaDescription.setOutdent());

        findViewById(R.id.action_align_left).setOnClickListener(v -> editorIdeaDescription.setAlignLeft());

        findViewById(R.id.action_align_center).setOnClickListener(v -> editorIdeaDescription.setAlignCenter());

        findViewById(R.id.action_align_right).setOnClickListener(v -> editorIdeaDescription.setAlignRight());

        findViewById(R.id.action_blockquote).setOnClickListener(v -> editorIdeaDescription.setBlockquote());

        findViewById(R.id.action_insert_bullets).setOnClickListener(v -> editorIdeaDescription.setBullets());

        findViewById(R.id.action_insert_numbers).setOnClickListener(v -> editorIdeaDescription.setNumbers());

        findViewById(R.id.action_insert_image).setOnClickListener(v -> {

        });

        findViewById(R.id.action_insert_link).setOnClickListener(v -> {

        });

        findViewById(R.id.action_insert_checkbox).setOnClickListener(v -> editorIdeaDescription.insertTodo());
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a destroyed
        // activity.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public Context getContext() { return this; }
}
