package org.valmedex.interstitial;

public enum Orientation {
    PORT,
    LAND,
    BOTH;

    private Orientation() {
    }

    /**
     * Returns PORT only for LAND. PORT, BOTH and null all give LAND.
     */
    public static Orientation flip(Orientation or) {
        if(LAND.equals(or)) {
            return PORT;
        } else {
            return LAND;
        }
    }
}
