/*
 * Exposes one string resource id from the library's R class under a shorter path.
 */
package org.valmedex.interstitial;

public final class AppResources {
    public static final class Strings {
        public static final int startAppID = R.string.startAppID;
    }
}
