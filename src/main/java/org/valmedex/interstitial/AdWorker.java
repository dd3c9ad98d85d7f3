/*
 * Holds a cancel flag and the thread that uses it. resolveUrl follows redirects by hand, so each
 * hop is checked against the flag and the hop limit.
 */
package org.valmedex.interstitial;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Resolves an ad's link off the UI thread; cancelled when the ad is dismissed first.
 */
final class AdWorker {
    private static final int MAX_HOPS = 5;
    volatile boolean cancelled;
    Thread thread;

    /**
     * Follows redirects until the address is not http(s) or the answer is not a redirect. Null
     * on an I/O failure, an error answer, too many hops, or when cancelled.
     */
    String resolveUrl(String url) {
        try {
            // Allows up to six requests, hops 0 through 5. Example: a link that redirects six
            // times returns null, because the sixth Location is never fetched; a link that
            // redirects five times resolves.
            for (int hop = 0; hop <= MAX_HOPS && !cancelled; hop++) {
                // An address that is not http or https is returned as it is, without any request.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return url;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setInstanceFollowRedirects(false);
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        return null;
                    }
                    // A 1xx or 2xx answer, or a 3xx answer without a Location header, ends the
                    // walk at the current address.
                    if (code < HttpURLConnection.HTTP_MULT_CHOICE || location == null) {
                        return url;
                    }
                    // A relative Location is resolved against the current address.
                    url = URI.create(url).resolve(location).toString();
                } finally {
                    conn.disconnect();
                }
            }
            return null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
