/*
 * Nests constants holding string resource ids from the library's R class.
 */
package org.valmedex.interstitial;

public final class Config {
    /**
     * String resource ids of the network ids that an app sets in its strings.xml.
     */
    public static final class Keys {
        public static final int mobileCoreDevID = R.string.mobileCoreDevID;
        public static final int publisherID = R.string.publisherID;
    }
}
