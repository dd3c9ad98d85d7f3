/*
 * Drives AdActivity through Robolectric with three ads of different orientations, whose images are
 * stored before each test. The tests check which views it builds, when it refuses to show, what it
 * reports and counts on first layout, and how it tears down. ServerTest supplies the server, the
 * host and the recorded events. close finishes and destroys an activity so that the static
 * isShowing flag is released before the next test.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valmedex.interstitial.TestSupport.SERVER;
import static org.valmedex.interstitial.TestSupport.ad;
import static org.valmedex.interstitial.TestSupport.config;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AdActivityTest extends ServerTest {
    @Before
    public void setUpAds() throws Exception {
        // Ad 301 fits both orientations, 302 fits only portrait and 303 only landscape; all three
        // link to the test server's page.
        AdConfig.load(config(ad(301, "BOTH", SERVER + "/page"), ad(302, "PORT", SERVER + "/page"),
                ad(303, "LAND", SERVER + "/page")).toString());
        TestSupport.storeShippedImages();
        // Both orientations are stored for every ad, so only the orientation rule decides whether
        // one can show, never a missing file.
        for (long id : new long[] {301, 302, 303}) {
            TestSupport.storeImage(AdSelector.getAdById(id), Orientation.PORT);
            TestSupport.storeImage(AdSelector.getAdById(id), Orientation.LAND);
        }
    }

    /**
     * These are the extras AdActivity needs: the ad id under "ad" and the publisher id under "p".
     */
    static Intent intent(long adId) {
        return new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("ad", adId).putExtra("p", "pub-1");
    }

    static void close(ActivityController<AdActivity> shown) {
        // Finishing before the lifecycle runs down ends the activity as a dismissal; the tests
        // then expect isShowing to be false.
        shown.get().finish();
        shown.pause().stop().destroy();
    }

    @Test
    public void showsTheAdWithItsViewsAndTheExtras() {
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The three extras shape the window, which the assertions after the views check.
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class,
                intent(301).putExtra("wt", true).putExtra("fs", true).putExtra("suf", flags)).setup();
        AdActivity activity = shown.get();

        assertTrue(AdActivity.isShowing());
        assertFalse(activity.isFinishing());
        // 4242 is the display view's id and 4243 the close button's. The view holds the ad image
        // first and a hidden progress layout second.
        AdDisplayView view = activity.findViewById(4242);
        ImageView image = (ImageView) view.getChildAt(0);
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        RelativeLayout progress = (RelativeLayout) view.getChildAt(1);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(progress.getChildAt(0) instanceof ProgressBar);
        // Both frame images have been loaded into the view.
        assertNotNull(view.firstImage);
        assertNotNull(view.secondImage);
        Button closeButton = activity.findViewById(4243);
        assertEquals(140, ((BitmapDrawable) closeButton.getBackground()).getBitmap().getWidth());

        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The extra carried plain IMMERSIVE, yet the decor view ends with IMMERSIVE_STICKY, so the
        // activity does not pass the bits through unchanged.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                window.getDecorView().getSystemUiVisibility());

        close(shown);
        assertFalse(AdActivity.isShowing());
    }

    @Test
    public void closesWithoutShowingWhenItCannot() {
        Intent noPublisher = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("ad", 301L);
        Intent noAd = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("p", "pub-1");
        Intent noExtras = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        // 999 names no configured ad, and 303 is landscape-only while the default configuration is
        // portrait.
        for (Intent intent : new Intent[] {noPublisher, noAd, noExtras, intent(999), intent(303)}) {
            assertCloses(intent);
        }
        // In landscape, the portrait-only ad 302 is refused the same way.
        RuntimeEnvironment.setQualifiers("+land");
        TestSupport.host(events);
        assertCloses(intent(302));
    }

    private static void assertCloses(Intent intent) {
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, intent).setup();
        assertTrue(shown.get().isFinishing());
        // A refused showing finishes before it adds its display view.
        assertNull(shown.get().findViewById(4242));
        shown.pause().stop().destroy();
        assertFalse(AdActivity.isShowing());
    }

    @Test
    public void firstLayoutCountsReportsAndRefreshes() throws Exception {
        AdInfo ad = AdSelector.getAdById(301);
        // The count is read before showing because display counts persist across tests.
        int displays = AdRegistry.getDisplayCount(ad);
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, intent(301)).setup();

        TestSupport.await(() -> !TestSupport.requests(server, "/sdk/v1/adImpression/1001").isEmpty());
        JSONObject impression = new JSONObject(TestSupport.requests(server, "/sdk/v1/adImpression/").get(0).body);
        assertEquals("pub-1", impression.getString("p"));
        assertEquals(301, impression.getLong("i"));
        // The body carries the publisher id, the ad id, a view count of 1 and each listed field.
        assertEquals(1, impression.getInt("vc"));
        for (String key : new String[] {"pa", "or", "lat", "c", "l", "v", "s", "ma", "mo", "sv", "st"}) {
            assertTrue(key, impression.has(key));
        }
        assertEquals(displays + 1, AdRegistry.getDisplayCount(ad));
        // Only the shown event has reached the listener; closing is not reported yet. Ad 101
        // exists only in the shipped config, so its appearance proves the refresh has run.
        assertEquals(List.of("shown"), events.seen);
        // The refresh reads the shipped file again.
        TestSupport.await(() -> AdSelector.getAdById(101) != null);
        close(shown);
    }

    @Test
    public void destroyClearsTheViewsAndRecreateKeepsShowing() throws Exception {
        // A shipped ad: the refresh after the first showing reads the shipped file again.
        AdConfig.load(TestSupport.shipped().toString());
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, intent(101)).setup();
        AdDisplayView view = shown.get().findViewById(4242);
        Button closeButton = shown.get().findViewById(4243);

        // Recreating destroys the first activity, which empties its display view and drops the
        // close button's background. isShowing stays true and the new activity builds a fresh
        // view.
        shown.recreate();
        assertTrue(AdActivity.isShowing());
        assertEquals(0, view.getChildCount());
        assertNull(closeButton.getBackground());
        assertNotNull(shown.get().findViewById(4242));

        close(shown);
        assertFalse(AdActivity.isShowing());
    }
}
