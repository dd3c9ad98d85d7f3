/*
 * Tests AdSelector, AdRegistry and AdImageDownloader against configs loaded in each test. Registry
 * counts persist across loads and tests, so assertions use values read beforehand, or set a cap to
 * the current count.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valmedex.interstitial.TestSupport.SERVER;
import static org.valmedex.interstitial.TestSupport.ad;
import static org.valmedex.interstitial.TestSupport.config;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Selection, counting and image download; real decoding, so that text is no image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSelectionTest extends ServerTest {

    /**
     * Asks getAd for index 0, 1, 2 and so on until it returns null, so the list is the whole
     * selection in order.
     */
    private static List<Long> ids(Orientation orientation) {
        List<Long> ids = new ArrayList<>();
        for (AdInfo ad; (ad = AdSelector.getAd(ids.size(), orientation)) != null; ) {
            ids.add(ad.id);
        }
        return ids;
    }

    private static JSONObject threeAds() throws Exception {
        // Ad 1 is portrait-only, 2 is landscape-only and 3 fits both.
        return config(ad(1, "PORT", SERVER), ad(2, "LAND", SERVER), ad(3, "BOTH", SERVER));
    }

    @Test
    public void selectionAppliesOrientationRotationAndCaps() throws Exception {
        JSONObject config = threeAds();
        AdConfig.load(config.toString());
        // Without rotation, the selection keeps config order and drops ads meant for the other
        // orientation.
        assertEquals(List.of(1L, 3L), ids(Orientation.PORT));
        assertEquals(List.of(2L, 3L), ids(Orientation.LAND));
        // A negative index selects nothing.
        assertNull(AdSelector.getAd(-1, Orientation.PORT));
        assertEquals(2, AdSelector.getAdById(2).id);
        assertNull(AdSelector.getAdById(9));

        // A rotation list keeps only its ads, in its order from the registry's index.
        AdConfig.load(config.put("rotation", new JSONArray(List.of(3, 1))).toString());
        List<Long> before = ids(Orientation.PORT);
        // Both rotation ads fit portrait, so the order depends on the stored rotation index: 0
        // starts at ad 3, any other value at ad 1.
        assertEquals(AdRegistry.getRotationIndex() == 0 ? List.of(3L, 1L) : List.of(1L, 3L), before);
        // Ad 2 is outside the rotation list and ad 1 is portrait-only.
        assertEquals(List.of(3L), ids(Orientation.LAND));
        AdRegistry.register(AdSelector.getAdById(1));
        // One registered showing advances the rotation index, which swaps the two ads.
        assertEquals(List.of(before.get(1), before.get(0)), ids(Orientation.PORT));

        // Ad 1 has now one display and one view.
        AdConfig.load(threeAds().put("maxDisplaysPerAd", 1).toString());
        // A cap of 1 drops ad 1, which has reached it, and keeps ad 3.
        assertEquals(List.of(3L), ids(Orientation.PORT));
        AdConfig.load(threeAds().put("maxViewsPerAd", 1).toString());
        assertEquals(List.of(3L), ids(Orientation.PORT));
        AdConfig.load(threeAds().put("maxTotalDisplays", AdRegistry.getTotalDisplayCount()).toString());
        // A total cap equal to the current total blocks every ad.
        assertNull(AdSelector.getAd(0, Orientation.PORT));

        // The rotation caps count only with a rotation list.
        JSONObject rotationDisplays = threeAds().put("maxRotationDisplays", AdRegistry.getRotationDisplayCount());
        AdConfig.load(rotationDisplays.toString());
        // Without a rotation list, a rotation cap already reached changes nothing.
        assertEquals(List.of(1L, 3L), ids(Orientation.PORT));
        // With a rotation list, a rotation cap equal to the current count blocks every ad; the
        // views cap below behaves the same.
        AdConfig.load(rotationDisplays.put("rotation", new JSONArray(List.of(1, 3))).toString());
        assertNull(AdSelector.getAd(0, Orientation.PORT));
        JSONObject rotationViews = threeAds().put("maxRotationViews", AdRegistry.getRotationViewCount());
        AdConfig.load(rotationViews.toString());
        assertEquals(List.of(1L, 3L), ids(Orientation.PORT));
        AdConfig.load(rotationViews.put("rotation", new JSONArray(List.of(1, 3))).toString());
        assertNull(AdSelector.getAd(0, Orientation.PORT));
    }

    @Test
    public void registryCountsEachShowing() throws Exception {
        // There are three portrait ads in rotation, so the index moves modulo 3.
        AdConfig.load(config(ad(11, "PORT", SERVER), ad(12, "PORT", SERVER), ad(13, "PORT", SERVER))
                .put("rotation", new JSONArray(List.of(11, 12, 13))).toString());
        AdInfo ad = AdSelector.getAdById(11);
        int index = AdRegistry.getRotationIndex();
        int total = AdRegistry.getTotalDisplayCount();
        int rotationDisplays = AdRegistry.getRotationDisplayCount();

        AdRegistry.register(ad);
        // Each register moves the rotation index one step, wrapping at the list's length, so three
        // calls bring it back to where it started.
        assertEquals((index + 1) % 3, AdRegistry.getRotationIndex());
        AdRegistry.register(ad);
        AdRegistry.register(ad);
        assertEquals(index, AdRegistry.getRotationIndex());
        assertEquals(3, AdRegistry.getDisplayCount(ad));
        // Each register counts one display and one view, for that ad only.
        assertEquals(3, AdRegistry.getViewCount(ad));
        assertEquals(0, AdRegistry.getViewCount(AdSelector.getAdById(12)));
        // Total and rotation displays are compared as deltas. The rotation view count is exactly
        // 3, so it was zero before these calls.
        assertEquals(total + 3, AdRegistry.getTotalDisplayCount());
        assertEquals(rotationDisplays + 3, AdRegistry.getRotationDisplayCount());
        assertEquals(3, AdRegistry.getRotationViewCount());
        // View counts are stored: another screen of the app reads them.
        AppContext.setActivity(TestSupport.host(events));
        assertEquals(3, AdRegistry.getViewCount(ad));
    }

    private static void download(AdInfo ad, Orientation format) throws InterruptedException {
        // Uses a fresh downloader for one ad and one orientation; joinSdkThreads waits for the
        // work that send starts.
        AdImageDownloader downloader = new AdImageDownloader();
        downloader.info = ad;
        downloader.format = format;
        downloader.send();
        TestSupport.joinSdkThreads();
    }

    @Test
    public void downloaderStoresEachOrientationAndTellsWhenReady() throws Exception {
        AdConfig.load(config(ad(21, "BOTH", SERVER)).toString());
        AdInfo ad = AdSelector.getAdById(21);

        download(ad, Orientation.PORT);
        // There is one request per orientation, with the address built from the image URL
        // template.
        assertEquals(1, TestSupport.requests(server, "/img/7/21/phone/PORT.png").size());
        assertTrue(AdValidator.isValid(host, ad, Orientation.PORT));
        assertFalse(AdValidator.isValid(host, ad, Orientation.LAND));
        // No ready yet: the ad fits both orientations and only portrait is stored.
        assertTrue(events.seen.isEmpty());

        download(ad, Orientation.LAND);
        // With both images stored, ready is reported once.
        assertEquals(List.of("ready"), events.seen);
        // Under the default portrait configuration, loadBitmap returns an image taller than it is
        // wide.
        assertTrue(BitmapUtils.loadBitmap(host, ad).getHeight() > BitmapUtils.loadBitmap(host, ad).getWidth());
    }

    @Test
    public void downloadErrorsStoreAndTellNothing() throws Exception {
        // A 500 status and a text body, which real decoding rejects, both fail.
        for (String template : new String[] {SERVER + "/status/500/{o}.png", SERVER + "/text/{ai}"}) {
            AdConfig.load(config(ad(22, "PORT", SERVER)).put("imageUrlTemplate", template).toString());
            AdInfo ad = AdSelector.getAdById(22);
            download(ad, Orientation.PORT);
            assertFalse(AdValidator.isValid(host, ad, Orientation.PORT));
        }
        // One download made three requests to the failing status address, so a failed request is
        // retried. The text address is not counted here.
        assertEquals(3, TestSupport.requests(server, "/status/500/PORT.png").size());
        // Failures store nothing and report no event.
        assertTrue(events.seen.isEmpty());
    }
}
