/*
 * Checks that an ad's stored image exists and decodes, reading only the image header.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

public final class AdValidator {
    /** True when the ad's image for that orientation is stored and decodes with a size. */
    public static boolean isValid(Context context, AdInfo ad, Orientation orientation) {
        File file = BitmapUtils.file(context, ad, orientation);
        if (!file.exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads the size without allocating pixels; an undecodable file leaves
        // outWidth and outHeight non-positive, which fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
