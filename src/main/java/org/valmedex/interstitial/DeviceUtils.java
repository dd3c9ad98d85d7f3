/*
 * Computes the screen's physical diagonal from the display metrics.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    /** The screen's diagonal in inches. */
    public static double getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch on each axis give inches. Example: 1080 by 1920 pixels
        // at 400 dpi gives 2.7 by 4.8 inches, a diagonal of about 5.5.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
