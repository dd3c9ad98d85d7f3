/*
 * Wraps the StartApp SDK in the AdBase families: a banner view and the provider that makes it, two
 * interstitial-style controllers, and two factories that build those controllers. Each factory
 * creates its ad object, passes on the caller's callback or listener, and returns it for AdBase to
 * drive. App ids come from the startAppID string resource, except in the video provider, which
 * returns a fixed string.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public final class StartAppAds extends AdBase {
    public static final class StartAppNoAdAd extends AdBase.InterstitialBase {
        /**
         * Always false, so a caller that checks readiness never shows this interstitial.
         */
        public final boolean isReady() {
            return false;
        }

        public StartAppNoAdAd(Context context) {
            super(context);
        }
    }

    public static final class StartAppInterstitialAd extends AdBase.AdController {
        /**
         * Always reports unavailable. initSdk only obtains the SDK singleton.
         */
        public final boolean isReady() {
            return false;
        }

        public final void initSdk() {
            StartAppSDK.getInstance();
        }

        public StartAppInterstitialAd(Context context) {
            super(context);
        }
    }

    public static final class StartAppBannerAd extends AdBase.BannerBase {
        /**
         * Builds a new Banner on each call, sized to its content and anchored at the bottom
         * centre. The rules take effect only when its parent is a RelativeLayout.
         */
        public final ViewGroup createView() {
            Banner banner = new Banner(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            banner.setLayoutParams(params);
            return banner;
        }

        public StartAppBannerAd(Context context) {
            super(context);
        }
    }

    public static final class StartAppVideoAd extends AdBase.BannerProvider {
        protected final String getAppId() {
            // Returns this literal string, where the other factories read the id from resources.
            return "STARTAPP_APP_ID";
        }

        public final AdBase.BannerBase createAd() {
            // Uses the provider's activity as the banner context and passes on the listener held
            // at this moment, so the listener has to be set before createAd is called.
            StartAppAds.StartAppBannerAd bannerAd = new StartAppAds.StartAppBannerAd(this.activity);
            bannerAd.setListener(this.listener);
            return bannerAd;
        }

        public StartAppVideoAd(Activity activity) {
            super(activity);
        }
    }

    public static final class StartAppFullscreenAd extends AdBase.ActivityBase {
        protected final String getDevId() {
            // Reads the app id from the startAppID string resource on each call.
            return this.activity.getString(AppResources.Strings.startAppID);
        }

        public final AdBase.InterstitialBase createInterstitial() {
            StartAppAds.StartAppNoAdAd noAdAd = new StartAppAds.StartAppNoAdAd(this.activity);
            // The app id comes from the string resource here, not from getDevId.
            noAdAd.devId = this.activity.getString(AppResources.Strings.startAppID);
            noAdAd.setCallback(this.callback);
            return noAdAd;
        }

        public final AdBase.AdController createController() {
            // Shares the createInterstitial path, so both entry points give an ad with its app id
            // and callback already set.
            return createInterstitial();
        }

        public StartAppFullscreenAd(Activity activity) {
            super(activity);
        }
    }

    public static final class StartAppOfferAd extends AdBase.ContextBase {
        protected final String getDevId() {
            return this.context.getString(AppResources.Strings.startAppID);
        }

        /**
         * Unlike the fullscreen factory, this one sets no dev id on the controller and passes only
         * the callback.
         */
        public final AdBase.AdController createController() {
            StartAppAds.StartAppInterstitialAd interstitialAd = new StartAppAds.StartAppInterstitialAd(this.context);
            interstitialAd.setCallback(this.callback);
            return interstitialAd;
        }

        public StartAppOfferAd(Context context) {
            super(context);
        }
    }
}
