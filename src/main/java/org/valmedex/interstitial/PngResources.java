/*
 * Opens the two frame images stored beside this class. Each call returns a new stream for the
 * caller to close, or null when the resource is missing.
 */
package org.valmedex.interstitial;

import java.io.InputStream;

/**
 * The frame art that is drawn behind an ad, shipped beside this class.
 */
final class PngResources {
    static InputStream loadFirstBitmap() {
        return PngResources.class.getResourceAsStream("frame_first.png");
    }

    static InputStream loadSecondBitmap() {
        return PngResources.class.getResourceAsStream("frame_second.png");
    }
}
