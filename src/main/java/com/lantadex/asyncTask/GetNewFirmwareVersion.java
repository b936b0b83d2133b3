/*
 * Fetches a small JSON document from a fixed firmware server on a background thread, reads its
 * "version" string and hands that string, or null on any failure, to the registered listener on
 * the UI thread. Set the listener before calling execute, because onPostExecute reads it only once
 * the request has ended.
 */
package com.lantadex.asyncTask;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the latest camera firmware version from the firmware server's pop_fwversion.json
 * ({"version": "1.3.05"}). The listener gets null when it cannot be fetched.
 */
public class GetNewFirmwareVersion extends AsyncTask<Void, Void, String> {

    public interface OnResultListener {
        void onResult(String firmwareVersion);
    }

    private static final String VERSION_URL = "http://203.0.113.10:777/pop_fwversion.json";
    private static final int TIMEOUT_MS = 5000;

    private OnResultListener listener;

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
            // Connecting and each read are each limited to 5000 ms, so a silent server ends in the
            // catch below instead of blocking the task.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole body into memory in 1024-byte chunks until read returns -1;
            // try-with-resources closes the stream even if a read throws.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            }
            // optString with a null fallback yields null when the key is absent; a body that is
            // not JSON throws and reaches the catch, which also yields null.
            return new JSONObject(body.toString("UTF-8")).optString("version", null);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String firmwareVersion) {
        if (listener != null) {
            listener.onResult(firmwareVersion);
        }
    }
}
