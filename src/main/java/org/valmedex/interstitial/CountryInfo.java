/*
 * Returns the region code of the current configuration's locale, or an empty string when that
 * locale has none.
 */
package org.valmedex.interstitial;

import android.content.Context;

final class CountryInfo {
    static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
