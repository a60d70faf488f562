package com.melvelia.advyteam.acc2assoc.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.news.addnews.AddNewsPresenter;

import org.json.JSONException;

import java.util.Collections;

/**
 * Uploads a news item's cover (SAVE_IMAGE), then has the news presenter save the news with the
 * cover's code: saveNews for action "add", updateNews for "update".
 */
public class AsynckTaskUploadFromNews extends AsyncTask<Void, Void, String> {

    private final String path;
    private final String action;
    private final Bitmap thumb;

    public AsynckTaskUploadFromNews(String path, String action, Bitmap thumb) {
        this.path = path;
        this.action = action;
        this.thumb = thumb;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return MultipartUpload.post(Api.SAVE_IMAGE,
                Collections.singletonList(MultipartUpload.Part.ofBitmap(path, thumb)));
    }

    @Override
    protected void onPostExecute(String code) {
        AddNewsPresenter presenter = AddNewsPresenter.getAddNewsPresenterInstance();
        if (code == null) {
            presenter.uploadFailed();
            return;
        }
        try {
            if ("update".equals(action)) {
                presenter.updateNews(code);
            } else {
                presenter.saveNews(code);
            }
        } catch (JSONException e) {
            Log.e("AsynckTaskUploadFromNews", String.valueOf(e.getMessage()), e);
            presenter.uploadFailed();
        }
    }
}
