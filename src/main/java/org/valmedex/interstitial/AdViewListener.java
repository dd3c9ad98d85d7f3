/*
 * On the view's first layout, starts an AdLoad thread that runs AdLoadRunnable for the
 * controller's ad and publisher. It then tells the app's listener onAdShown without waiting for
 * that thread.
 */
package org.valmedex.interstitial;

/**
 * Hears the ad view's first layout: the showing is then counted and reported off the UI thread,
 * and the app hears onAdShown.
 */
public final class AdViewListener {
    private final AdDisplayController controller;

    AdViewListener(AdDisplayController controller) {
        this.controller = controller;
    }

    void onFirstLayout() {
        new Thread(new AdLoadRunnable(new AppContext(), controller.info, controller.publisherId),
                "AdLoad").start();
        AdEventListener listener = AppContext.getCallback();
        if (listener != null) {
            listener.onAdShown();
        }
    }
}
