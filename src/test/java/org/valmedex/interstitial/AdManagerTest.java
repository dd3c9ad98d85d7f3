/*
 * Checks the SDK's entry point against the shipped config. getInstance records the activity,
 * registers a connectivity receiver and downloads each ad's images. Later calls return the same
 * manager, bound to the newest activity.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The SDK's start and the shipped config; neither test loads a config of its own. */
public class AdManagerTest extends ServerTest {
    @Test
    public void shippedConfigIsReadOnFirstUse() {
        // No config is loaded here, so the first use reads the shipped file. Its first ad fits
        // both orientations and its second only portrait.
        PublisherConfig config = AdConfig.getInstance().getConfig();
        assertEquals(1001, config.applicationId);
        assertTrue(config.imageUrlTemplate.startsWith(TestSupport.SERVER + "/"));
        assertTrue(config.clickUrl.startsWith(TestSupport.SERVER + "/"));
        assertEquals(List.of(101L, 102L), config.rotation);
        assertEquals(Orientation.BOTH, config.ads.get(0).type);
        assertEquals(Orientation.PORT, config.ads.get(1).type);
    }

    @Test
    public void getInstanceStartsTheSdkAndFetchesTheImages() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance(first);

        assertSame(first, AppContext.getActivity());
        assertFalse(LogFlags.enabled);
        boolean registered = false;
        // The registered receiver must be the manager's own and must listen for
        // CONNECTIVITY_ACTION.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver == manager.connectivityReceiver.receiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
        AdInfo both = AdSelector.getAdById(101);
        AdInfo port = AdSelector.getAdById(102);
        // Ad 101 fits both orientations and needs two images; ad 102 needs only the portrait one.
        TestSupport.await(() -> AdValidator.isValid(first, both, Orientation.PORT)
                && AdValidator.isValid(first, both, Orientation.LAND) && AdValidator.isValid(first, port, Orientation.PORT));
        TestSupport.joinSdkThreads();
        // The landscape image of 101 is requested exactly once.
        assertEquals(1, TestSupport.requests(server, "/img/7/101/phone/LAND.png").size());
        // ready is reported once the images are stored.
        assertTrue(events.seen.contains("ready"));

        // A connectivity change fetches what is missing again.
        assertTrue(BitmapUtils.file(first, port, Orientation.PORT).delete());
        // Only the deleted file is missing, and the broadcast makes the manager download it again.
        first.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.await(() -> AdValidator.isValid(first, port, Orientation.PORT));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A second call returns the same manager but rebinds contextWrapper to the new activity.
        assertSame(manager, AdManager.getInstance(second));
        assertSame(second, AdManager.contextWrapper.getBaseContext());
    }
}
