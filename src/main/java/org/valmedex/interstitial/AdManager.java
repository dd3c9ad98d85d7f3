/*
 * Process-wide singleton. The first getInstance call initializes the SDK, sets logging, wraps the
 * activity in a MutableContextWrapper, schedules the connectivity setup on the UI thread and opens
 * the zone settings store. Later calls only point the shared wrapper at the new activity, so
 * holders of contextWrapper follow the latest activity. Both entry points synchronize on the
 * class, so only one instance is ever built.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.content.MutableContextWrapper;

public final class AdManager {
    /**
     * Static and shared with AdManagerRunnable, which hands it to the connectivity receiver.
     */
    static MutableContextWrapper contextWrapper;
    private static AdManager instance;
    private SettingsStore zoneSettings;
    public ConnectivityReceiver connectivityReceiver;

    private AdManager(Activity activity) {
        SdkInitializer.initialize(activity);

        if (SdkMode.Mode.MODE_0.value == 0) {
            LogFlags.enabled = false;
        }
        else {
            LogFlags.enabled = true;
        }

        contextWrapper = new MutableContextWrapper(activity);
        // runOnUiThread runs at once on the UI thread and is only posted from other threads, so
        // connectivityReceiver can still be null when this constructor returns.
        activity.runOnUiThread(new AdManagerRunnable(this, activity));
        zoneSettings = new SettingsStore(activity, SettingsStore.Zone.name);
    }

    public static synchronized AdManager getInstance(Activity activity) {
        return createInstance(activity);
    }

    private static synchronized AdManager createInstance(Activity activity) {
        if(instance == null) {
            instance = new AdManager(activity);
        }
        else {
            contextWrapper.setBaseContext(activity);
        }
        return instance;
    }
}
