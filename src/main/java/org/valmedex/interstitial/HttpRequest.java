/*
 * Subclasses implement doRequest. send() runs it on a new thread named by getName and retries on
 * any exception, up to MAX_TRIES times with no delay between tries; only the last failure is
 * logged. openConnection applies the method, the cache choice and 15-second timeouts. writeBody
 * streams a fixed-length UTF-8 body.
 */
package org.valmedex.interstitial;

import android.util.Log;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the ad server, sent on a thread of its own (clicks are sent from the UI
 * thread) and tried up to three times unless shouldRetry says otherwise.
 */
public abstract class HttpRequest {
    private static final int MAX_TRIES = 3;
    private static final int TIMEOUT_MS = 15000;

    protected abstract void doRequest() throws IOException, JSONException, AdException;

    protected String getName() {
        return getClass().getSimpleName();
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    protected boolean shouldRetry() {
        return true;
    }

    protected boolean isCacheable() {
        return false;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: with retries on, a request that fails twice and then succeeds makes
                // three calls and logs nothing; one that fails all three times logs once.
                int tries = shouldRetry() ? MAX_TRIES : 1;
                for (int i = 1; i <= tries; i++) {
                    try {
                        doRequest();
                        return;
                    } catch (Exception e) {
                        if (i == tries && LogFlags.enabled) {
                            Log.w(getTag(), "Request failed", e);
                        }
                    }
                }
            }
        }, getName()).start();
    }

    protected HttpURLConnection openConnection(URL url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        // Caching stays off unless a subclass overrides isCacheable.
        conn.setUseCaches(isCacheable());
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** Sends the body as UTF-8 JSON. */
    protected void writeBody(HttpURLConnection conn, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // setDoOutput and the fixed length must be set before getOutputStream. With a fixed
        // length, the body is streamed with its Content-Length instead of being buffered first.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        // Closing the stream completes the body; the caller reads the response afterwards.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(bytes);
        }
    }
}
