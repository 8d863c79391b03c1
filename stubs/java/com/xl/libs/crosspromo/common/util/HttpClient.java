/*
 * Stand-in for the maker's cross-promotion library's HttpClient (com.xl.libs.crosspromo, not in
 * this repository): a plain HTTP GET on a background thread, answered on the main thread.
 */
package com.xl.libs.crosspromo.common.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    public interface OnComplete {
        /** response is the body of a 200 answer, else null and error says why. */
        void onComplete(String response, String error);
    }

    public void execute(final String url, final OnComplete listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        in.close();
                        response = out.toString("UTF-8");
                    } else {
                        error = "HTTP " + code;
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String fResponse = response;
                final String fError = error;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(fResponse, fError);
                        }
                    });
                }
            }
        }).start();
    }
}
