/*
 * Ad orientations. flip returns PORT for LAND, and LAND for anything else, including BOTH and
 * null.
 */
package org.valmedex.interstitial;

public enum Orientation {
    PORT,
    LAND,
    BOTH;

    public static Orientation flip(Orientation orientation) {
        if(LAND.equals(orientation)) {
            return PORT;
        } else {
            return LAND;
        }
    }
}
