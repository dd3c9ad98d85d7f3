/*
 * Holds three fixed messages for known failure points. All are logged as warnings under one tag,
 * and all are dropped when LogFlags.enabled is false.
 */
package org.valmedex.interstitial;

import android.util.Log;

/**
 * Logs what went wrong, when logging is on.
 */
final class ErrorReporter {
    private static final String TAG = "Interstitial";

    static void logMissingExtras() {
        warn("AdActivity started without the ad and publisher extras");
    }

    static void logError() {
        warn("Ad could not be shown");
    }

    static void report() {
        warn("Ad task failed");
    }

    private static void warn(String message) {
        if (LogFlags.enabled) {
            Log.w(TAG, message);
        }
    }
}
