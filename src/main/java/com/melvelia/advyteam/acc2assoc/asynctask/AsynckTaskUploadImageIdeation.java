package com.melvelia.advyteam.acc2assoc.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeationMvpView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads an idea's picture (multipart, part "file") to the document service, then hands the
 * code the service gives it to the view: saveIdea(code, 1) for "add", saveIdea(code, 2) for
 * "update".
 */
public class AsynckTaskUploadImageIdeation extends AsyncTask<Void, Void, String> {

    private static final String BOUNDARY = "acc2assocIdeaImage";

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
        File file = new File(imagePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Api.SAVE_IMAGE).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", Utils.getMapHeaders().get("Authorization"));
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + (type != null ? type : "image/jpeg") + "\r\n\r\n";
            try (OutputStream out = connection.getOutputStream()) {
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(file.toPath()));
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8").trim();
        } catch (IOException e) {
            Log.e("AsynckTaskUploadImage", e.getMessage(), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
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
