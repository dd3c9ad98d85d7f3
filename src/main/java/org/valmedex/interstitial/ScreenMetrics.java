/*
 * Reads the context's display density and status bar height into one snapshot. topScale starts
 * equal to density.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.content.res.Resources;

/**
 * Display density, and the status bar's height in dip (0 when the system has none).
 */
final class ScreenMetrics {
    float density;
    float topScale;
    int statusBarHeight;

    static ScreenMetrics from(Context context) {
        Resources resources = context.getResources();
        ScreenMetrics metrics = new ScreenMetrics();
        metrics.density = resources.getDisplayMetrics().density;
        metrics.topScale = metrics.density;
        // getIdentifier returns 0 when no such dimen exists, which leaves statusBarHeight at 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0) {
            // The pixel size is divided by density and truncated. For example, 72 px at density
            // 3.0 gives 24, and 25 px at 2.0 gives 12.
            metrics.statusBarHeight = (int) (resources.getDimensionPixelSize(id) / metrics.density);
        }
        return metrics;
    }
}
