package org.valmedex.interstitial;

/**
 * Callbacks for one ad's lifecycle, from ready or failed through closed.
 */
public abstract interface AdEventListener {
    public abstract void onAdReady();

    public abstract void onAdFailed();

    public abstract void onAdShown();

    public abstract void onAdClicked();

    public abstract void onAdClosed();
}
