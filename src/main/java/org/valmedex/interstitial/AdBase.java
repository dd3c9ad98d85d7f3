/*
 * Abstract bases for ad-network wrappers. AdController holds one ad's context, id and listener,
 * and by default acts as a controller with no ad; InterstitialBase only narrows it. ActivityBase
 * and ContextBase are AdProvider subclasses that keep an activity or a context for the controllers
 * they build. BannerBase and BannerProvider pair a banner view factory with a listener.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The base types that each ad network's wrapper extends.
 */
public abstract class AdBase {
    /**
     * Starts, checks and shows one ad. The defaults are those of a controller with no ad: it is
     * never ready, and show() reports a failure.
     */
    public abstract static class AdController {
        protected final Context context;
        /**
         * Not set by the constructor; it stays null until something assigns it.
         */
        public String devId;
        /**
         * Null until setCallback is called; while it is null, show() reports nothing.
         */
        protected AdLifecycleListener callback;

        public AdController(Context context) {
            this.context = context;
        }

        public void setCallback(AdLifecycleListener callback) {
            this.callback = callback;
        }

        public void initSdk() {
        }

        public boolean isReady() {
            return false;
        }

        /**
         * Reporting through onFailed lets a listener such as HostActivity's count this controller
         * as answered; without a callback the call does nothing.
         */
        public void show() {
            if (callback != null) {
                callback.onFailed(this);
            }
        }
    }

    public abstract static class InterstitialBase extends AdController {
        public InterstitialBase(Context context) {
            super(context);
        }
    }

    public abstract static class ActivityBase extends AdProvider {
        protected final Activity activity;

        public ActivityBase(Activity activity) {
            this.activity = activity;
        }

        /**
         * Sits beside the createController inherited from AdProvider; both stay abstract here.
         */
        public abstract InterstitialBase createInterstitial();
    }

    public abstract static class ContextBase extends AdProvider {
        protected final Context context;

        public ContextBase(Context context) {
            this.context = context;
        }
    }

    public abstract static class BannerBase {
        protected final Context context;
        protected AdLifecycleListener listener;

        public BannerBase(Context context) {
            this.context = context;
        }

        public void setListener(AdLifecycleListener listener) {
            this.listener = listener;
        }

        public abstract ViewGroup createView();
    }

    public abstract static class BannerProvider {
        protected final Activity activity;
        protected AdLifecycleListener listener;

        public BannerProvider(Activity activity) {
            this.activity = activity;
        }

        public void setListener(AdLifecycleListener listener) {
            this.listener = listener;
        }

        /**
         * Abstract, so each banner network supplies its own app id.
         */
        protected abstract String getAppId();

        public abstract BannerBase createAd();
    }
}
