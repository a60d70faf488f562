package com.melvelia.advyteam.acc2assoc.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.share.SharePictureAndFileActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Uploads a shared file that has no path on the device (read from its content Uri) to SAVE_IMAGE,
 * and keeps the code the document service gives it in ApplicationData's id-from-node.
 */
public class AsynckTaskUploadShareFileFromBrowser extends AsyncTask<Void, Void, String> {

    private final Uri uri;
    private final SharePictureAndFileActivity activity;

    public AsynckTaskUploadShareFileFromBrowser(Uri uri, SharePictureAndFileActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "shared";
            return MultipartUpload.post(Api.SAVE_IMAGE,
                    Collections.singletonList(new MultipartUpload.Part(name, bytes.toByteArray())));
        } catch (IOException | RuntimeException e) {
            Log.e("AsynckTaskUploadShareFileFromBrowser", String.valueOf(e.getMessage()), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String code) {
        if (code != null && !code.isEmpty()) {
            ApplicationData.getInstance().setIdFromNode(code);
        } else {
            Toast.makeText(activity, R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }
}
