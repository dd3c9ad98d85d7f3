/*
 * Holds one static switch, false by default. AdManagerTest expects it to still be false after
 * startup.
 */
package org.valmedex.interstitial;

final class LogFlags {
    static boolean enabled;
}
