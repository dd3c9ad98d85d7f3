/*
 * Bundles what AdActivity needs to show one ad: the activity, the ad, the publisher id, and the
 * config read once at construction. It also holds view references and tap state that other classes
 * fill in later. dismiss() finishes the activity before notifying the app's listener.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * What AdActivity shows for one ad, and the state of a tap on it.
 */
final class AdDisplayController {
    final Activity activity;
    final AdInfo info;
    final String publisherId;
    final PublisherConfig config;
    View view;
    AdDisplayView displayView;
    RelativeLayout progressLayout;
    /**
     * Null until the first tap; AdClickListener uses it to ignore repeat taps.
     */
    Long shownAt;
    AdWorker worker;

    AdDisplayController(Activity activity, AdInfo info, String publisherId) {
        this.activity = activity;
        this.info = info;
        this.publisherId = publisherId;
        this.config = AdConfig.getInstance().getConfig();
    }

    Bitmap loadPng(InputStream in) throws IOException {
        // The given stream is closed even when decoding throws; decodeStream returns null for data
        // it cannot decode.
        try (InputStream png = in) {
            return BitmapFactory.decodeStream(png);
        }
    }

    void dismiss() {
        activity.finish();
        AdEventListener listener = AppContext.getCallback();
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
