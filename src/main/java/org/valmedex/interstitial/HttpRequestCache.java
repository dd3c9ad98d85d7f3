/*
 * Decodes the class resource close.png on the first call and hands the same Bitmap to every later
 * caller.
 */
package org.valmedex.interstitial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The close button's image, decoded once from the file shipped beside this class.
 */
final class HttpRequestCache {
    private static Bitmap image;

    static synchronized Bitmap getImage() {
        // The method is synchronized, so concurrent first calls decode only once. If decoding
        // yields null, image stays null and the next call tries again.
        if (image == null) {
            try (InputStream in = HttpRequestCache.class.getResourceAsStream("close.png")) {
                image = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                ErrorReporter.report();
            }
        }
        return image;
    }
}
