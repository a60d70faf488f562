/*
 * Replaces the image loader's network fetch with an OkHttp call. Each request gets a Bearer token,
 * read from the data manager at call time, plus any extra headers. The response body's stream is
 * handed back to the loader. An answer outside the 2xx range closes the response and fails with an
 * IOException.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image downloader of the image loader that fetches network pictures with OkHttp, sending the
 * access token and the headers given as the display options' extra.
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

    private final OkHttpClient client;

    public OkHttpImageDownloader(Context context, OkHttpClient client) {
        super(context);
        this.client = client;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request.Builder request = new Request.Builder().url(imageUri)
                .header("Authorization", "Bearer " + AppController.getInstance().getDataManager().getToken());
        // The extra headers are applied after Authorization, and header() replaces an existing
        // value. So an "Authorization" key in extra overrides the token.
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                request.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        Response response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + imageUri);
        }
        // The stream stays open, and whoever reads it must close it to release the connection.
        return response.body().byteStream();
    }
}
