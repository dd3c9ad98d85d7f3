/*
 * Base for every ad source: it holds the listener given to setCallback, and subclasses supply
 * getDevId and createController.
 */
package org.valmedex.interstitial;

/**
 * One ad source in a provider list. It makes controllers that report to its callback.
 */
public abstract class AdProvider {
    protected AdLifecycleListener callback;

    public void setCallback(AdLifecycleListener callback) {
        this.callback = callback;
    }

    protected abstract String getDevId();

    public abstract AdBase.AdController createController();
}
