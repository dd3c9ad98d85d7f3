/*
 * Wraps a private SharedPreferences file, opened under the given name, for int values. Zone.name
 * is one such file name.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences, kept across restarts.
 */
public final class SettingsStore {
    private final SharedPreferences preferences;

    public SettingsStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A missing key reads as 0, so an unset counter looks the same as a zero.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so the value is stored before putInt returns.
        preferences.edit().putInt(key, value).commit();
    }

    public static final class Zone {
        public static final String name = "org.valmedex.interstitial.zone";
    }
}
