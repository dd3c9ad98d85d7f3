/*
 * Maps an ad and an orientation to a PNG path in the app's files directory. It writes decoded
 * streams to that path and reads back the file for the current orientation; AdValidator checks the
 * same paths.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores ad images as PNG files in the app's files, one per ad and orientation.
 */
public final class BitmapUtils {
    /** Decodes the stream and stores it; false when it does not decode. */
    public static boolean storeBitmap(Context context, InputStream in, AdInfo ad, Orientation orientation)
            throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            return false;
        }
        File file = file(context, ad, orientation);
        // Writing to a .part file and then renaming it means a half-written PNG exists only under
        // the .part name. renameTo's result is what the method returns.
        File part = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(part)) {
            // Whatever format arrived is re-encoded as PNG; PNG encoding ignores the quality
            // value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return part.renameTo(file);
    }

    /** The ad's stored image for the current orientation, or null. */
    public static Bitmap loadBitmap(Context context, AdInfo ad) {
        File file = file(context, ad, AdMode.getOrientation());
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    static File file(Context context, AdInfo ad, Orientation orientation) {
        // Example: ad 42 in LAND maps to ad_42_LAND.png.
        return new File(context.getFilesDir(), "ad_" + ad.id + "_" + orientation.name() + ".png");
    }
}
