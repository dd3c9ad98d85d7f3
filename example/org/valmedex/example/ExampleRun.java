/*
 * Drives the example host activity under Robolectric against a local ad server. If the host then
 * started AdActivity, it builds that activity from the same intent and prints the ad and publisher
 * it was given. It also prints every impression request the server logged. Background threads are
 * waited on by name before the main looper is drained, so work they post to it runs before the
 * started intent is read.
 */
package org.valmedex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.valmedex.adserver.AdServer;
import org.valmedex.interstitial.AdActivity;
import org.valmedex.interstitial.AdSelector;

/**
 * Runs the example host app under Robolectric, with the stand-in ad server on the port that
 * the shipped config names.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // The server is listening before the host is set up, and the finally block stops it even
        // when an exception ends the run.
        AdServer server = new AdServer(AdServer.CONFIG_PORT);
        try {
            ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
            // The SDK fetches the ads' images in the background; its answers then reach the host.
            join("DownloadAd");
            shadowOf(Looper.getMainLooper()).idle();

            // Null when the host started nothing, for instance when no provider had an ad ready;
            // the class-name check skips any other activity.
            Intent intent = shadowOf(host.get()).getNextStartedActivity();
            if (intent != null && AdActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildActivity(AdActivity.class, intent).setup();
                // 0 is the fallback when the intent carries no "ad" extra.
                long id = intent.getLongExtra("ad", 0);
                System.out.println("Ad shown: " + id + " (" + AdSelector.getAdById(id).title + ") for publisher "
                        + intent.getStringExtra("p"));
                // Waits for the showing's AdLoad thread and the impression request before the
                // server's log is read.
                join("AdLoad", "AdImpressionRequest");
                for (AdServer.Request request : server.requests) {
                    if (request.uri.contains("adImpression")) {
                        System.out.println("Impression recorded by the ad server: " + request.method + " "
                                + request.uri + " " + request.body);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Waits up to 10 seconds on each live thread with each name, in the given order.
     * Thread.getAllStackTraces lists only live threads, so a name whose thread has already ended
     * costs no wait. Several threads sharing one name are each joined.
     */
    private static void join(String... threadNames) throws InterruptedException {
        for (String name : threadNames) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals(name)) {
                    thread.join(10000);
                }
            }
        }
    }
}
