/*
 * Sets the given activity as the SDK's current one, then makes sure the config singleton exists.
 */
package org.valmedex.interstitial;

import android.app.Activity;

final class SdkInitializer {
    /** Makes the activity the SDK's current one and loads the publisher config. */
    static void initialize(Activity activity) {
        AppContext.setActivity(activity);
        AdConfig.getInstance();
    }
}
