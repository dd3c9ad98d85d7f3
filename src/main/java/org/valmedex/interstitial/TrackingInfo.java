/*
 * Pairs an ad source with a tracking id; a null id is stored as an empty string, so id is non-null
 * right after construction.
 */
package org.valmedex.interstitial;

public final class TrackingInfo {
    public AdProvider source;
    public String id;

    public TrackingInfo(AdProvider adProvider, String trackingId) {
        this.source = adProvider;
        if (trackingId != null) {
            this.id = trackingId;
        } else {
            this.id = "";
        }
    }

}
