package com.melvelia.advyteam.acc2assoc.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.Store;

/**
 * Another user's app acting on the stand-in (a request with that user's token), so that the
 * stand-in tells the app under test of it.
 */
public final class OtherUser {

    private OtherUser() {
    }

    /** Sends {@code body} (JSON or text) as {@code login}; answers the response's body. */
    public static String acts(StandInServer server, String login, String method, String path, String body) {
        Store store = server.store();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization",
                    "Bearer " + store.issueToken(Store.idOf(store.userByLogin(login))));
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new AssertionError(method + " " + path + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
