/*
 * Static holders for the SDK's current activity and the app's listener, both null until set, plus
 * fixed SDK version and type strings. Each setter simply overwrites the previous value.
 */
package org.valmedex.interstitial;

import android.app.Activity;

/**
 * The SDK's shared state: the current activity and the app's one AdEventListener.
 */
public final class AppContext {
    private static final String SDK_VERSION = "1.0";
    private static final String SDK_TYPE = "android";
    private static Activity activity;
    private static AdEventListener callback;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        AppContext.activity = activity;
    }

    public static AdEventListener getCallback() {
        return callback;
    }

    public static void setCallback(AdEventListener callback) {
        AppContext.callback = callback;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkType() {
        return SDK_TYPE;
    }
}
