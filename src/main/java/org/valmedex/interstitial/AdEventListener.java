/*
 * Callbacks for an ad's lifecycle: ready, failed, shown, clicked and closed.
 */
package org.valmedex.interstitial;

public interface AdEventListener {
    void onAdReady();

    void onAdFailed();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
