package com.melvelia.advyteam.acc2assoc.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Second log-in, to the document management service, run after the main one: it keeps the
 * session cookie that the picture requests send (DataManager's document token).
 */
public class LoginJSONAsyncTask extends AsyncTask<Void, Void, String> {

    private final String login;
    private final String password;

    /**
     * @param login    the login, already URL-encoded.
     * @param password the password, already URL-encoded.
     */
    public LoginJSONAsyncTask(String login, String password) {
        this.login = login;
        this.password = password;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Api.DOCUMENTS_LOGIN).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(("username=" + login + "&password=" + password).getBytes());
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return connection.getHeaderField("Set-Cookie");
            }
        } catch (IOException e) {
            Log.e("LoginJSONAsyncTask", e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String cookie) {
        if (cookie != null) {
            AppController.getInstance().getDataManager().saveDocumentToken(cookie.split(";")[0]);
        }
    }
}
