/*
 * Reads the language code of the context's current configuration locale.
 */
package org.valmedex.interstitial;

import android.content.Context;

final class LanguageInfo {
    static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
