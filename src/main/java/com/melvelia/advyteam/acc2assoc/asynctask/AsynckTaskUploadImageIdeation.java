package com.melvelia.advyteam.acc2assoc.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeationMvpView;

import java.io.IOException;
import java.util.Collections;

/**
 * Uploads an idea's picture (multipart, part "file") to the document service, then hands the
 * code the service gives it to the view: saveIdea(code, 1) for "add", saveIdea(code, 2) for
 * "update".
 */
public class AsynckTaskUploadImageIdeation extends AsyncTask<Void, Void, String> {

    private final String imagePath;
    private final Context context;
    private final ManageIdeationMvpView view;
    private final String action;

    public AsynckTaskUploadImageIdeation(String imagePath, Context context, ManageIdeationMvpView view, String action) {
        this.imagePath = imagePath;
        this.context = context;
        this.view = view;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return MultipartUpload.post(Api.SAVE_IMAGE, Collections.singletonList(MultipartUpload.Part.ofFile(imagePath)));
        } catch (IOException e) {
            Log.e("AsynckTaskUploadImage", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String code) {
        if (code != null && !code.isEmpty()) {
            view.saveIdea(code, "add".equals(action) ? 1 : 2);
        } else {
            Toast.makeText(context, R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }
}
