package com.melvelia.advyteam.acc2assoc.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileMvpView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);
        String name = imagePath == null ? "picture.jpg" : imagePath.substring(imagePath.lastIndexOf('/') + 1);
        String boundary = "----acc2assoc" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Api.SAVE_IMAGE_CORERH).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : Utils.getMapHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + name + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                image.writeTo(out);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
                return answer.toString("UTF-8").replace("\n", "").replace("\"", "").trim();
            }
        } catch (IOException e) {
            Log.e("AsynckTaskUploadProfile", e.getMessage(), e);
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
            view.prepareImageToSave(code);
        } else {
            Toast.makeText(view.getActivity(), R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }
    }
}
