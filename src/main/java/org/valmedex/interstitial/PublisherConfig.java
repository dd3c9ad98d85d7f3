/*
 * Plain holder for the publisher settings that ad selection and image download read.
 */
package org.valmedex.interstitial;

import java.util.List;

/**
 * The publisher config as read from assets/interstitial.json. rotation is null when the file
 * has none.
 */
public final class PublisherConfig {
    public long applicationId;
    public long publisherIndex;
    public String imageUrlTemplate;
    public String clickUrl;
    public double tabletMinSize;
    public int maxDisplaysPerAd;
    public int maxViewsPerAd;
    public int maxTotalDisplays;
    /**
     * The two rotation caps apply only when rotation is set. A cap is reached once the matching
     * count equals it.
     */
    public int maxRotationDisplays;
    public int maxRotationViews;
    public List<Long> rotation;
    public List<AdInfo> ads;
}
