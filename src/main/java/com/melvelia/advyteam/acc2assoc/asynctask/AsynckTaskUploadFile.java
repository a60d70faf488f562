package com.melvelia.advyteam.acc2assoc.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedMvpView;

import java.io.IOException;
import java.util.Collections;

/**
 * Uploads a document post's file as it is (SAVE_IMAGE, the timeline's documents) and hands its
 * code to the screen's preparePostWithFileToSave; a failed upload is reported as a failed post.
 */
public class AsynckTaskUploadFile extends AsyncTask<Void, Void, String> {

    private final String path;
    private final ManageFeedMvpView view;

    public AsynckTaskUploadFile(String path, ManageFeedMvpView view) {
        this.path = path;
        this.view = view;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return MultipartUpload.post(Api.SAVE_IMAGE,
                    Collections.singletonList(MultipartUpload.Part.ofFile(path)));
        } catch (IOException e) {
            Log.e("AsynckTaskUploadFile", String.valueOf(e.getMessage()), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String code) {
        if (code != null) {
            view.preparePostWithFileToSave(code);
        } else {
            view.addPostSuccess(false, null);
        }
    }
}
