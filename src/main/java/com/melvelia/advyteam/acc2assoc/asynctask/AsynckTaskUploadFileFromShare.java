package com.melvelia.advyteam.acc2assoc.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.share.SharePictureAndFileActivity;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Uploads the file shared from another app (SAVE_IMAGE) and keeps the code the document service
 * gives it in ApplicationData's id-from-node, which the shared post attaches.
 */
public class AsynckTaskUploadFileFromShare extends AsyncTask<Void, Void, String> {

    private final File file;
    private final SharePictureAndFileActivity activity;

    public AsynckTaskUploadFileFromShare(File file, SharePictureAndFileActivity activity) {
        this.file = file;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return MultipartUpload.post(Api.SAVE_IMAGE,
                    Collections.singletonList(MultipartUpload.Part.ofFile(file.getPath())));
        } catch (IOException e) {
            Log.e("AsynckTaskUploadFileFromShare", String.valueOf(e.getMessage()), e);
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
