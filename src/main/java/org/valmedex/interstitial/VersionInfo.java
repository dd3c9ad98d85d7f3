/*
 * Returns the Android release string the device reports.
 */
package org.valmedex.interstitial;

import android.os.Build;

final class VersionInfo {
    static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
