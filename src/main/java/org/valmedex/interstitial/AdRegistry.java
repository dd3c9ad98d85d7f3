/*
 * Tracks how often ads are shown. register() bumps an in-memory per-ad count plus total and
 * rotation counts, bumps the per-ad and rotation view counts in a SettingsStore, then advances the
 * rotation index. The in-memory counters are read and written under the class lock; reads of
 * stored counts take no lock. It also reads the device's advertising id and limit-tracking
 * settings.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts showings. Display counts and the rotation index last for the running process; view
 * counts are stored, so they outlast a restart.
 */
public final class AdRegistry {
    private static final String STORE = "org.valmedex.interstitial.views";
    private static final String ROTATION_VIEWS = "rotation";
    private static final Map<Long, Integer> displayCounts = new HashMap<Long, Integer>();
    private static int totalDisplayCount;
    private static int rotationDisplayCount;
    private static int rotationIndex;

    public static synchronized void register(AdInfo ad) {
        Integer displays = displayCounts.get(ad.id);
        displayCounts.put(ad.id, displays == null ? 1 : displays + 1);
        totalDisplayCount++;
        rotationDisplayCount++;
        SettingsStore views = views();
        // View counts are keyed "ad" plus the id, so ad 7's count lives under "ad7".
        views.putInt(viewKey(ad), views.getInt(viewKey(ad)) + 1);
        views.putInt(ROTATION_VIEWS, views.getInt(ROTATION_VIEWS) + 1);
        List<Long> rotation = AdConfig.getInstance().getConfig().rotation;
        int size = rotation == null ? 0 : rotation.size();
        // Example: with a rotation of three ids, the index goes 0, 1, 2, 0; with no rotation list
        // it stays 0.
        rotationIndex = size == 0 ? 0 : (rotationIndex + 1) % size;
    }

    public static synchronized int getDisplayCount(AdInfo ad) {
        Integer displays = displayCounts.get(ad.id);
        return displays == null ? 0 : displays;
    }

    public static int getViewCount(AdInfo ad) {
        return views().getInt(viewKey(ad));
    }

    public static synchronized int getTotalDisplayCount() {
        return totalDisplayCount;
    }

    public static synchronized int getRotationDisplayCount() {
        return rotationDisplayCount;
    }

    public static int getRotationViewCount() {
        return views().getInt(ROTATION_VIEWS);
    }

    public static synchronized int getRotationIndex() {
        return rotationIndex;
    }

    /**
     * Reads the "advertising_id" secure setting; this is null when the setting is absent.
     */
    public static String getAdvertisingId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        // Any non-zero value means on; a missing setting falls back to 0, which means off.
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }

    private static SettingsStore views() {
        // A new store object is built on each call from the current activity, so AppContext must
        // hold one.
        return new SettingsStore(AppContext.getActivity(), STORE);
    }

    private static String viewKey(AdInfo ad) {
        return "ad" + ad.id;
    }
}
