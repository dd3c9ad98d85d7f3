/*
 * Tests of the ad provider wrappers, run against the local ad server with a host activity and an
 * Events recorder made fresh for each test by ServerTest. They check the order of the two provider
 * lists and how each SDK's controller loads, shows and closes. They also check the placement of
 * the StartApp banner, the partner SDK's path from image download to a launched AdActivity, and
 * which callbacks AbstractAdListener passes on. Events are kept in arrival order, so each test
 * asserts an exact sequence.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MediationTest extends ServerTest {

    /**
     * Maps each provider to its class, so two lists compare by type and position without needing
     * equals on the providers.
     */
    private static List<Class<?>> classes(ArrayList providers) {
        List<Class<?>> classes = new ArrayList<>();
        for (Object provider : providers) {
            classes.add(provider.getClass());
        }
        return classes;
    }

    @Test
    public void providerListsGiveTheirOrder() {
        assertEquals(List.of(PartnerAds.ProviderSourceBuilder.class, MobileCoreAds.ContextProvider.class),
                classes(new InterstitialProviders.ListBuilder(host).build()));
        assertEquals(List.of(MobileCoreAds.ContextProvider.class, PartnerAds.ProviderSourceBuilder.class),
                classes(new SecondaryProviders.SecondaryListBuilder(host).build()));
    }

    @Test
    public void mobileCoreLoadsShowsAndCloses() {
        // Each pass inits from scratch because the stub MobileCore keeps its readiness in a static
        // field that both providers share.
        for (AdProvider provider : new AdProvider[] {
                new MobileCoreAds.ContextProvider(host), new MobileCoreAds.ActivityProvider(host)}) {
            provider.setCallback(events);
            AdBase.AdController controller = provider.createController();
            assertEquals("MOBILECORE_DEV_ID", controller.devId);
            controller.initSdk();
            assertTrue(controller.isReady());
            // Showing uses up readiness: the stub answers INTERSTITIAL_QUIT at once, which the
            // expected events record as closed.
            controller.show();
            assertFalse(controller.isReady());

            // An empty dev id makes the stub's init fail, which gives each pass its third event,
            // failed.
            controller.devId = "";
            controller.initSdk();
        }
        // One loaded, closed, failed run per provider, in array order.
        assertEquals(List.of("loaded", "closed", "failed", "loaded", "closed", "failed"), events.seen);
    }

    @Test
    public void startAppControllersAreNeverReadyAndBannersSitAtTheBottom() {
        // The StartApp stubs serve no ad, so each pass, init plus show, adds exactly one failed.
        for (AdProvider provider : new AdProvider[] {
                new StartAppAds.StartAppFullscreenAd(host), new StartAppAds.StartAppOfferAd(host)}) {
            provider.setCallback(events);
            AdBase.AdController controller = provider.createController();
            controller.initSdk();
            assertFalse(controller.isReady());
            controller.show();
        }
        assertEquals(List.of("failed", "failed"), events.seen);

        ViewGroup banner = new StartAppAds.StartAppVideoAd(host).createAd().createView();
        assertTrue(banner instanceof Banner);
        // getRules is indexed by verb constant, and RelativeLayout.TRUE marks a rule that is set
        // without an anchor view.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void partnerStartsTheSdkAndShowsAStoredAd() throws Exception {
        PartnerAds.ProviderSourceBuilder provider = new PartnerAds.ProviderSourceBuilder(host);
        provider.setCallback(events);
        AdBase.AdController controller = provider.createController();
        controller.initSdk();
        // initSdk makes the controller the app-wide callback, replacing the Events listener that
        // TestSupport.host set.
        assertSame(controller, AppContext.getCallback());
        // Not ready until the downloads below finish.
        assertFalse(controller.isReady());

        // Starting the SDK fetches the shipped ads' images from the ad server.
        TestSupport.await(() -> controller.isReady() && events.seen.contains("loaded"));
        // Joined so that no download thread is still running when the ad is shown or the server
        // stops.
        TestSupport.joinSdkThreads();
        controller.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The launched intent must carry the id of the ad that AdSelector gives for 0 in the
        // current orientation.
        AdInfo ad = AdSelector.getAd(0, AdMode.getOrientation());
        assertEquals(ad.id, intent.getLongExtra("ad", 0));
        assertEquals("PUBLISHER_ID", intent.getStringExtra("p"));

        // Cleared so that the last assertion holds only events from the launch onward.
        events.seen.clear();
        // Robolectric only records startActivity, so the activity is built by hand from the
        // recorded intent.
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, intent).setup();
        // The launch used the ad up, so the second show below is expected to report failed.
        assertFalse(controller.isReady());
        controller.show();
        ((ViewGroup) shown.get().findViewById(4242)).getChildAt(0).performClick();
        // The click on the first child of view 4242 should finish the activity; await runs the
        // looper until it does.
        TestSupport.await(shown.get()::isFinishing);
        // opened comes from the activity, failed from the second show, then clicked and closed
        // from the click.
        assertEquals(List.of("opened", "failed", "clicked", "closed"), events.seen);
        AdActivityTest.close(shown);
    }

    @Test
    public void abstractListenerHearsOpenedFailedAndClosedOnly() {
        List<String> heard = new ArrayList<>();
        AbstractAdListener listener = new AbstractAdListener() {
            @Override
            public void onEvent() {
                heard.add("event");
            }
        };
        // Serves only as a controller argument for the two callbacks that take one.
        AdBase.AdController controller = new StartAppAds.StartAppNoAdAd(host);
        // onLoaded and onClicked must not reach onEvent.
        listener.onLoaded(controller);
        listener.onClicked();
        assertTrue(heard.isEmpty());
        listener.onOpened();
        listener.onFailed(controller);
        listener.onClosed();
        // onOpened, onFailed and onClosed each reach onEvent once.
        assertEquals(3, heard.size());
    }
}
