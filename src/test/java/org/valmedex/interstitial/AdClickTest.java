/*
 * Checks what a tap on the ad does: the activity follows the ad's link, reports the click, opens
 * the final address and closes. There are fallbacks for store links and guards for slow or dead
 * links. show waits for an earlier showing's threads, loads a one-ad config, stores its portrait
 * image and shows the ad. adImage and progress pick the display view's two children.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.valmedex.interstitial.TestSupport.SERVER;
import static org.valmedex.interstitial.TestSupport.ad;
import static org.valmedex.interstitial.TestSupport.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AdClickTest extends ServerTest {
    @Before
    public void setUpAds() throws Exception {
        TestSupport.storeShippedImages();
    }

    /** Shows an ad whose link is the given address. */
    private ActivityController<AdActivity> show(long id, String url) throws Exception {
        TestSupport.joinSdkThreads(); // an earlier showing's refresh reads the shipped file again
        // The ad fits both orientations, so the stored portrait image is enough under the default
        // portrait configuration.
        AdConfig.load(config(ad(id, "BOTH", url)).toString());
        TestSupport.storeImage(AdSelector.getAdById(id), Orientation.PORT);
        return Robolectric.buildActivity(AdActivity.class, AdActivityTest.intent(id)).setup();
    }

    private static View adImage(Activity activity) {
        return ((ViewGroup) activity.findViewById(4242)).getChildAt(0);
    }

    private static View progress(Activity activity) {
        return ((ViewGroup) activity.findViewById(4242)).getChildAt(1);
    }

    @Test
    public void tapFollowsTheLinkReportsTheClickAndOpensIt() throws Exception {
        AdActivity activity = show(401, SERVER + "/go?to=https://example.org/landing").get();

        adImage(activity).performClick();
        // The progress layout becomes visible while the link is being resolved.
        assertEquals(View.VISIBLE, progress(activity).getVisibility());
        TestSupport.await(activity::isFinishing);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The address opened is the landing page, not the ad's link on the test server, so
        // redirects are followed before opening.
        assertEquals("https://example.org/landing", opened.getDataString());
        // clicked comes only after the link resolves, and closed follows as the activity finishes.
        assertEquals(List.of("shown", "clicked", "closed"), events.seen);
        TestSupport.await(() -> !TestSupport.requests(server, "/click").isEmpty());
        JSONObject click = new JSONObject(TestSupport.requests(server, "/click").get(0).body);
        assertEquals(401, click.getLong("i"));
        // The click report names the shown ad under i.
        assertEquals(1001, click.getLong("ap"));
    }

    @Test
    public void marketLinksFallBackToTheStoreWebPage() throws Exception {
        // checkActivities makes startActivity fail when no activity resolves the intent. The
        // market link therefore fails, which exercises the fallback to the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each case maps a market link to the https store address expected in its place: details
        // goes to apps/details, and search goes to store/search.
        String[][] cases = {
            {"market://details?id=org.example.game", "https://play.google.com/store/apps/details?id=org.example.game"},
            {"market://search?q=puzzle", "https://play.google.com/store/search?q=puzzle"},
        };
        for (String[] link : cases) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(link[1]));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "org.example.browser";
            browser.activityInfo.name = "Browser";
            // Only the web address resolves, to a made-up browser.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

            // Uri.encode keeps the market link whole as the to parameter.
            AdActivity activity = show(402, SERVER + "/go?to=" + Uri.encode(link[0])).get();
            adImage(activity).performClick();
            TestSupport.await(activity::isFinishing);
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void backIsIgnoredJustAfterATapThenDismissesAndCancelsTheTap() throws Exception {
        // A socket on a free port accepts the connection but never answers, so the link stays
        // unresolved for as long as the test holds it.
        try (ServerSocket slow = new ServerSocket(0)) {
            AdActivity activity = show(403, "http://127.0.0.1:" + slow.getLocalPort() + "/slow").get();
            adImage(activity).performClick();
            try (Socket held = slow.accept()) {
                // Back pressed right after the tap is ignored.
                activity.onBackPressed();
                assertFalse(activity.isFinishing());

                // After 5100 ms, back is honoured, so the window in which it is ignored ends
                // within that time.
                Thread.sleep(5100);
                activity.onBackPressed();
                assertTrue(activity.isFinishing());
                // A further back adds no events. closed is reported once, and clicked never,
                // because the link had not resolved.
                activity.onBackPressed();
                assertEquals(List.of("shown", "closed"), events.seen);

                // The link resolves only now, after the dismissal: nothing is opened.
                held.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: https://example.org/late\r\n"
                        + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                // Waits for the resolving thread to see the late redirect.
                TestSupport.joinSdkThreads();
            }
            // A link that resolves after dismissal opens no activity and sends no click report.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(TestSupport.requests(server, "/click").isEmpty());
        }
    }

    @Test
    public void closeButtonDismisses() throws Exception {
        AdActivity activity = show(404, SERVER + "/page").get();
        activity.findViewById(4243).performClick();
        // The close button finishes at once and reports closed without any click.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("shown", "closed"), events.seen);
    }

    @Test
    public void unresolvableLinkOpensNothingAndKeepsTheAd() throws Exception {
        int closedPort;
        // Opening and then closing a socket yields a port with nothing listening, so connecting
        // there is refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            closedPort = unused.getLocalPort();
        }
        // A 404 answer and a refused connection both count as unresolvable.
        for (String url : new String[] {SERVER + "/status/404/x", "http://127.0.0.1:" + closedPort + "/x"}) {
            ActivityController<AdActivity> shown = show(405, url);
            adImage(shown.get()).performClick();
            TestSupport.joinSdkThreads();
            // The ad stays up, with isShowing true, when the link cannot be resolved; close then
            // releases it before the next pass.
            assertFalse(shown.get().isFinishing());
            assertTrue(AdActivity.isShowing());
            assertNull(shadowOf(shown.get()).getNextStartedActivity());
            AdActivityTest.close(shown);
        }
    }
}
