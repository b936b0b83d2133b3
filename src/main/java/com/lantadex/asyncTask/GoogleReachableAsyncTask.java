/*
 * Probes a URL with a HEAD request on a background thread and reports true only for a response
 * code below 400; any exception, a timeout included, reports false. The default constructor probes
 * a public search site with a 2 second limit. The listener set before execute receives the result
 * on the UI thread.
 */
package com.lantadex.asyncTask;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether a URL answers (by default a well-known public site, i.e. whether the internet
 * is reachable). Any failure, including a timeout, counts as not reachable.
 */
public class GoogleReachableAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void googleReachableResult(boolean reachable);
    }

    private static final String DEFAULT_URL = "https://www.google.com";
    private static final int DEFAULT_TIMEOUT_SECONDS = 2;

    private final String url;
    private final int timeoutSeconds;
    private Listener listener;

    public GoogleReachableAsyncTask() {
        this(DEFAULT_URL, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * timeoutSeconds is turned into milliseconds for both the connect and the read timeout, so 2
     * gives 2000 ms each.
     */
    public GoogleReachableAsyncTask(String url, int timeoutSeconds) {
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void addOnResultListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks only for the status line and headers, so no page body is downloaded.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            // Codes 200 to 399 count as reachable; 4xx and 5xx count as not reachable.
            return connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        if (listener != null) {
            listener.googleReachableResult(reachable);
        }
    }
}
