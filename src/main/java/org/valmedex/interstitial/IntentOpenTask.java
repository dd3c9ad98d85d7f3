/*
 * Handles an ad click on the UI thread: reports the click, notifies the app's listener, dismisses
 * the ad and opens the URL with an ACTION_VIEW intent. When no app can open a market URL, it tries
 * again with the matching Play Store web address. Any other error is reported and swallowed.
 */
package org.valmedex.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class IntentOpenTask implements Runnable
{

final String url;

final AdDisplayController controller;

IntentOpenTask(final AdDisplayController controller, final String url) {

    this.controller = controller;
    this.url = url;
}

@Override
public final void run() {
    try {
        ClickRequest request = new ClickRequest();
        request.config = controller.config;
        request.ad = controller.info;
        // The click is reported and the listener told before the intent is tried, so both still
        // happen when opening the URL fails.
        request.send();
        AdEventListener listener = AppContext.getCallback();
        if (listener != null) {
            listener.onAdClicked();
        }
        controller.dismiss();
        controller.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
        // Without a market app, open the Play Store web page instead.
        if (url.startsWith("market")) {
            String webUrl = url;
            // Only details and search market URLs are rewritten; other market URLs are tried again
            // unchanged.
            if (webUrl.startsWith("market://details?")) {
                webUrl = webUrl.replace("market://details?", "https://play.google.com/store/apps/details?");
            } else if (webUrl.startsWith("market://search?")) {
                webUrl = webUrl.replace("market://search?", "https://play.google.com/store/search?");
            }
            try {
                controller.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    } catch (Throwable e) {
        ErrorReporter.report();
    }
}

}
