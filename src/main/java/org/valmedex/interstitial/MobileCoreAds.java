package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

/**
 * Adapts the MobileCore SDK to the library's provider and controller types. ActivityProvider
 * builds a debug interstitial that initializes with DEBUG logging and the interstitial and
 * stickeez units. ContextProvider builds a production one that uses PRODUCTION logging and only
 * the interstitial unit. Both read the developer id from the Config.Keys.mobileCoreDevID resource.
 * Each interstitial registers itself as the event listener before init, reports AD_UNIT_READY as
 * loaded and every other event as failed, and reports an INTERSTITIAL_QUIT confirmation as closed.
 */
public final class MobileCoreAds extends AdBase {
    public static final class ActivityProvider extends ActivityBase {
        public ActivityProvider(Activity activity) {
            super(activity);
        }
        
        @Override
        protected final String getDevId() {
            return activity.getString(Config.Keys.mobileCoreDevID);
        }

        @Override
        public final AdController createController() {
            return createInterstitial();
        }
        
        @Override
        public final InterstitialBase createInterstitial() {
            // The callback and devId must be set before initSdk runs, because initSdk passes devId
            // to MobileCore.init.
            DebugInterstitial interstitial = new DebugInterstitial(activity);
            interstitial.setCallback(callback);
            interstitial.devId = activity.getString(Config.Keys.mobileCoreDevID);
            return interstitial;
        }
    }
    
    public static final class ContextProvider extends ContextBase {
        public ContextProvider(Context context) {
            super(context);
        }
        
        @Override
        protected final String getDevId() {
            return context.getString(Config.Keys.mobileCoreDevID);
        }

        @Override
        public final AdController createController() {
            ProductionInterstitial interstitial = new ProductionInterstitial(context);
            interstitial.setCallback(callback);
            interstitial.devId = context.getString(Config.Keys.mobileCoreDevID);
            return interstitial;
        }
    }
    
    public static final class DebugInterstitial extends InterstitialBase implements CallbackResponse, AdUnitEventListener {
        public DebugInterstitial(Context context) {
            super(context);
        }

        @Override
        public final void initSdk() {
            MobileCore.setAdUnitEventListener(this);
            MobileCore.init(context, devId, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
        }

        @Override
        public final boolean isReady() {
            return MobileCore.isInterstitialReady();
        }

        @Override
        public final void show() {
            // The context is cast to Activity, so showing from a non-Activity context throws
            // ClassCastException. Passing this as the response is what routes the quit
            // confirmation to onConfirmation.
            MobileCore.showInterstitial((Activity)context, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, this);
        }

        @Override
        public final void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type) {
            // Every event type except AD_UNIT_READY is reported to the callback as a failure.
            switch(type) {
            case AD_UNIT_READY:
                try {
                    callback.onLoaded(this);
                }
                catch (Exception e) {}
                break;
                
            default:
                try {
                    callback.onFailed(this);
                }
                catch (Exception e) {}
                break;
            }
        }

        @Override
        public final void onConfirmation(TYPE type) {
            // Only INTERSTITIAL_QUIT reaches the callback; other confirmations are dropped.
            switch(type) {
            case INTERSTITIAL_QUIT:
                try {
                    callback.onClosed();
                }
                catch (Exception e) {}
                break;
            
            default:
                break;
            }
        }
    }
    
    public static final class ProductionInterstitial extends AdController implements CallbackResponse, AdUnitEventListener {
        public ProductionInterstitial(Context context) {
            super(context);
        }

        @Override
        public final void initSdk() {
            MobileCore.setAdUnitEventListener(this);
            MobileCore.init(context, devId, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
        }

        @Override
        public final boolean isReady() {
            return MobileCore.isInterstitialReady();
        }

        @Override
        public final void show() {
            // Same precondition as the debug variant: the context passed to the constructor must
            // be an Activity.
            MobileCore.showInterstitial((Activity)context, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, this);
        }

        @Override
        public final void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type) {
            // Same mapping as the debug variant: ready becomes loaded, and anything else becomes
            // failed.
            switch(type) {
            case AD_UNIT_READY:
                try {
                    callback.onLoaded(this);
                }
                catch (Exception e) {}
                break;
                
            default:
                try {
                    callback.onFailed(this);
                }
                catch (Exception e) {}
                break;
            }
        }

        @Override
        public final void onConfirmation(TYPE type) {
            switch(type) {
            case INTERSTITIAL_QUIT:
                try {
                    callback.onClosed();
                }
                catch (Exception e) {}
                break;
            
            default:
                break;
            }
        }
    }
}
