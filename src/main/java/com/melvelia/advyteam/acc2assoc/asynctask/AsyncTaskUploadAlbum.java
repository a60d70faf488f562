package com.melvelia.advyteam.acc2assoc.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedMvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads an album's pictures in one request (SAVE_ALBUM) and hands the answer, the JSON array of
 * their codes, to the screen's prepareAlbumToSave; a failed upload is reported as a failed post.
 */
public class AsyncTaskUploadAlbum extends AsyncTask<Void, Void, String> {

    private final List<String> paths;
    private final ManageFeedMvpView view;
    private final List<Bitmap> bitmaps;

    /**
     * bitmaps.get(i) is the picture of paths.get(i).
     */
    public AsyncTaskUploadAlbum(List<String> paths, ManageFeedMvpView view, List<Bitmap> bitmaps) {
        this.paths = paths;
        this.view = view;
        this.bitmaps = bitmaps;
    }

    @Override
    protected String doInBackground(Void... voids) {
        List<MultipartUpload.Part> parts = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            parts.add(MultipartUpload.Part.ofBitmap(paths.get(i), bitmaps.get(i)));
        }
        return MultipartUpload.post(Api.SAVE_ALBUM, parts);
    }

    @Override
    protected void onPostExecute(String codes) {
        if (codes != null) {
            view.prepareAlbumToSave(codes);
        } else {
            view.addPostSuccess(false, null);
        }
    }
}
