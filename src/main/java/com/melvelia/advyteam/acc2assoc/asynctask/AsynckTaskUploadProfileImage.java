package com.melvelia.advyteam.acc2assoc.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileMvpView;

import java.util.Collections;

/**
 * Uploads a new profile or cover picture (JPEG, multipart "file") to the HR documents, then hands
 * the stored file's code to the profile screen, which saves it on the employee.
 */
public class AsynckTaskUploadProfileImage extends AsyncTask<Void, Void, String> {

    private final String imagePath;
    private final ProfileMvpView view;
    private final Bitmap bitmap;

    public AsynckTaskUploadProfileImage(String imagePath, ProfileMvpView view, Bitmap bitmap) {
        this.imagePath = imagePath;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String name = imagePath == null ? "picture.jpg" : imagePath;
        return MultipartUpload.post(Api.SAVE_IMAGE_CORERH, Collections.singletonList(MultipartUpload.Part.ofBitmap(name, bitmap)));
    }

    @Override
    protected void onPostExecute(String code) {
        if (code != null && !code.isEmpty()) {
            view.prepareImageToSave(code);
        } else {
            Toast.makeText(view.getActivity(), R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }
}
