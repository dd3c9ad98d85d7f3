/*
 * Stand-in for the MobileCore ad SDK, which no registry serves. It shows no ads: init makes the
 * interstitial unit ready when it is asked for with a dev id, and showInterstitial closes it at
 * once, so the library's MobileCore wrappers run end to end.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

public final class MobileCore {
    public enum LOG_TYPE { DEBUG, PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

    public enum AD_UNIT_SHOW_TRIGGER { APP_EXIT }

    private static AdUnitEventListener listener;
    private static boolean interstitialReady;

    private MobileCore() {
    }

    public static void init(Context context, String devId, LOG_TYPE logType, AD_UNITS... units) {
        // Readiness is decided at once from the arguments alone and no ad is loaded, unlike the
        // real SDK, which loads its units in the background.
        interstitialReady = devId != null && !devId.isEmpty()
                && Arrays.asList(units).contains(AD_UNITS.INTERSTITIAL);
        if (listener != null) {
            listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, interstitialReady
                    ? AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY
                    : AdUnitEventListener.EVENT_TYPE.AD_UNIT_INIT_FAILED);
        }
    }

    public static void setAdUnitEventListener(AdUnitEventListener eventListener) {
        listener = eventListener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse response) {
        if (!interstitialReady) {
            response.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_READY);
            return;
        }
        interstitialReady = false;
        response.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_QUIT);
    }
}
