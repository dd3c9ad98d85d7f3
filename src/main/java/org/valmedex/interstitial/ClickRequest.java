/*
 * Posts a JSON body to the config's clickUrl, with the ad id under "i" and the application id
 * under "ap". Both fields must be set before send() is called.
 */
package org.valmedex.interstitial;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a click on an ad to the config's click address.
 */
final class ClickRequest extends HttpRequest {
    PublisherConfig config;
    AdInfo ad;

    @Override
    protected void doRequest() throws IOException, JSONException, AdException {
        JSONObject json = new JSONObject();
        json.put("i", ad.id);
        json.put("ap", config.applicationId);
        HttpURLConnection conn = openConnection(new URL(config.clickUrl), "POST");
        try {
            writeBody(conn, json.toString());
            int code = conn.getResponseCode();
            // Only 5xx answers throw and so get retried by HttpRequest; any other answer counts as
            // done.
            if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new AdException("Server Error : " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
