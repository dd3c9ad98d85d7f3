/*
 * Mutable data for one ad. When type is BOTH, the ad fits either orientation.
 */
package org.valmedex.interstitial;

public final class AdInfo {
    public long id;
    public long appIndex;
    public String title;
    public String url;
    public Orientation type;
    public boolean showOnTablet;
}
