/*
 * Adapts the SDK's own ads to the provider interface. ProviderSourceBuilder makes a
 * PartnerInterstitial that carries the builder's callback and the publisher id from a string
 * resource. initSdk starts AdManager and registers the interstitial as the SDK's event listener,
 * and show opens AdActivity for the ad at selection index 0. SDK events arrive through the
 * AdEventListener methods and are passed on to the callback; each one is skipped when no callback
 * is set.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Intent;

/**
 * The house ads of the publisher config, offered as one more provider.
 */
public final class PartnerAds extends AdBase {
    public static final class ProviderSourceBuilder extends ActivityBase {
        public ProviderSourceBuilder(Activity activity) {
            super(activity);
        }

        @Override
        protected final String getDevId() {
            return activity.getString(Config.Keys.publisherID);
        }

        @Override
        public final AdController createController() {
            // The controller is the interstitial itself, so both factory calls return an object
            // with the callback and devId already set.
            return createInterstitial();
        }

        @Override
        public final InterstitialBase createInterstitial() {
            PartnerInterstitial interstitial = new PartnerInterstitial(activity);
            interstitial.setCallback(callback);
            interstitial.devId = getDevId();
            return interstitial;
        }
    }

    /**
     * Shows a house ad in AdActivity and passes the SDK's events on to its callback.
     */
    public static final class PartnerInterstitial extends InterstitialBase implements AdEventListener {
        private final Activity activity;

        public PartnerInterstitial(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public final void initSdk() {
            // Called for its side effects. AdManager starts the SDK for this activity, and
            // AppContext.setCallback then routes the SDK's ad events to this object's on methods.
            AdManager.getInstance(activity);
            AppContext.setCallback(this);
        }

        @Override
        public final boolean isReady() {
            Orientation orientation = AdMode.getOrientation();
            // Index 0 is the first ad that passes the orientation, rotation and cap checks. It
            // counts as ready only if its images for this orientation are stored and no AdActivity
            // is already showing.
            AdInfo ad = AdSelector.getAd(0, orientation);
            return ad != null && AdValidator.isValid(activity, ad, orientation) && !AdActivity.isShowing();
        }

        @Override
        public final void show() {
            if (!isReady()) {
                // Showing without a ready ad reports failure through the callback instead of
                // opening anything.
                onAdFailed();
                return;
            }
            Intent intent = new Intent(activity, AdActivity.class);
            // AdActivity finishes at once unless it gets both the "ad" id and the "p" publisher
            // id, so both extras are needed.
            intent.putExtra("ad", AdSelector.getAd(0, AdMode.getOrientation()).id);
            intent.putExtra("p", devId);
            activity.startActivity(intent);
        }

        @Override
        public final void onAdReady() {
            if (callback != null) {
                callback.onLoaded(this);
            }
        }

        @Override
        public final void onAdFailed() {
            if (callback != null) {
                callback.onFailed(this);
            }
        }

        @Override
        public final void onAdShown() {
            if (callback != null) {
                callback.onOpened();
            }
        }

        @Override
        public final void onAdClicked() {
            if (callback != null) {
                callback.onClicked();
            }
        }

        @Override
        public final void onAdClosed() {
            if (callback != null) {
                callback.onClosed();
            }
        }
    }
}
