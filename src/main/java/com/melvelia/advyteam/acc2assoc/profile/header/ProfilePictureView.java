package com.melvelia.advyteam.acc2assoc.profile.header;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.imagezoom.ImageViewTouch;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

/**
 * Affichage en plein écran de la photo de profil qu'on veut mettre à jour.
 * On a l'option soit de confirmer cette mise à jour, soit de l'annuler.
 */
public class ProfilePictureView extends AppCompatActivity {
    private ImageViewTouch ivtNewProfilePicture;
    private FloatingActionButton fabConfirmChangePicture;
    private FloatingActionButton fabCancelChangePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_picture_activity);

        // Without extras nothing is shown and the buttons get no listeners, so only Back leaves
        // the screen.
        if (getIntent().getExtras() != null) {
            setUpViewElements();
            Bitmap bmp = null;

            try {
                String imagePath = getIntent().getStringExtra("image_path");
                // The file is decoded sampled down to about the screen's size and its orientation
                // corrected; if that throws, the error is logged and neither button gets a listener.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                DisplayMetrics screen = getResources().getDisplayMetrics();
                options.inSampleSize = Math.max(options.outWidth / screen.widthPixels, options.outHeight / screen.heightPixels);
                options.inJustDecodeBounds = false;
                bmp = Utils.modifyOrientation(BitmapFactory.decodeFile(imagePath, options), imagePath);
                ivtNewProfilePicture.setImageBitmap(bmp);
                confirmPictureUpdate();
                cancelPictureUpdate();
            } catch (IOException ie) {
                Log.e(AppController.getInstance().getString(R.string.io_exception), ie.getMessage(), ie);
            }
        }
    }

    /**
     * Configuration des variables d'affichage.
     */
    private void setUpViewElements() {
        ivtNewProfilePicture = findViewById(R.id.ivt_new_picture);
        fabConfirmChangePicture = findViewById(R.id.fab_confirm_change_picture);
        fabCancelChangePicture = findViewById(R.id.fab_cancel_change_picture);
    }

    /**
     * Confirmation de la mise à jour de la photo de profil.
     */
    private void confirmPictureUpdate() {
        fabConfirmChangePicture.setOnClickListener(v -> {
            // The result carries no data: the caller decodes the image again from the path it
            // kept.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        });
    }

    /**
     * Annulation de la mise à jour de la photo de profil.
     * On revient à l'affichage principal sans modification.
     */
    private void cancelPictureUpdate() {
        // Finishing without setResult returns RESULT_CANCELED, so the caller uploads nothing.
        fabCancelChangePicture.setOnClickListener(v -> finish());
    }
}
