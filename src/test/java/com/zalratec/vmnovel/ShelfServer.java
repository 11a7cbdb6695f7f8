/*
 * Posts a form-encoded body to a book server path under the app's own device-id header, so the
 * server-side state a test prepares belongs to the same user the app reads as. The answer body is
 * returned as UTF-8 text.
 */
package com.zalratec.vmnovel;

import com.zalratec.vmnovel.data.network.BookApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bookserver.BookServer;

/** Posts to the book server as the app's user does (its device id), to set up a case. */
public final class ShelfServer {
    private ShelfServer() {
    }

    /** Returns the server's answer. */
    public static String post(BookServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("device-id", BookApi.getDeviceId());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the setup, with the path as the message.
        if (connection.getResponseCode() != 200) throw new IllegalStateException(path);
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
