package com.melvelia.advyteam.acc2assoc.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedMvpView;

import java.util.Collections;

/**
 * Uploads a picture post's picture (SAVE_IMAGE) and hands its code to the screen's
 * prepareImageToSave; a failed upload is reported as a failed post.
 */
public class AsynckTaskUploadFeedImage extends AsyncTask<Void, Void, String> {

    private final String path;
    private final ManageFeedMvpView view;
    private final Bitmap bitmap;

    public AsynckTaskUploadFeedImage(String path, ManageFeedMvpView view, Bitmap bitmap) {
        this.path = path;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return MultipartUpload.post(Api.SAVE_IMAGE,
                Collections.singletonList(MultipartUpload.Part.ofBitmap(path, bitmap)));
    }

    @Override
    protected void onPostExecute(String code) {
        if (code != null) {
            view.prepareImageToSave(code);
        } else {
            view.addPostSuccess(false, null);
        }
    }
}
