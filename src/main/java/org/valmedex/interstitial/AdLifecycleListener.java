/*
 * Callbacks that a provider's controller makes. Loaded and failed carry the controller, so a
 * single listener can tell several controllers apart.
 */
package org.valmedex.interstitial;

/**
 * Hears what a provider's controller does: loaded or failed after initSdk, then opened, clicked
 * and closed once shown.
 */
public interface AdLifecycleListener {
    void onOpened();

    void onFailed(AdBase.AdController controller);

    void onClosed();

    void onLoaded(AdBase.AdController controller);

    void onClicked();
}
