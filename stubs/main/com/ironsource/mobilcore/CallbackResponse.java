/* Stand-in for the MobileCore ad SDK's show callback (see MobileCore). */
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE { INTERSTITIAL_QUIT, INTERSTITIAL_NOT_READY }

    void onConfirmation(TYPE type);
}
