/*
 * Supplies the backdrop alpha, a fixed 200 out of 255, whatever context is passed.
 */
package org.valmedex.interstitial;

import android.content.Context;

final class AdTimeout {
    /** The backdrop behind an ad is black at this alpha, out of 255. */
    private static final int BACKDROP_ALPHA = 200;

    static int getAlpha(Context context) {
        return BACKDROP_ALPHA;
    }
}
