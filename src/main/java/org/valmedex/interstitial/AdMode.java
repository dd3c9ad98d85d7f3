/*
 * Maps the current activity's configuration to LAND for landscape and to PORT for anything else,
 * including undefined; getOrientation makes the same call.
 */
package org.valmedex.interstitial;

import android.content.res.Configuration;

/**
 * The orientation of the SDK's current activity.
 */
public final class AdMode {
    public static Orientation getOrientation() {
        return getCurrent();
    }

    public static Orientation getCurrent() {
        int orientation = AppContext.getActivity().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LAND : Orientation.PORT;
    }
}
