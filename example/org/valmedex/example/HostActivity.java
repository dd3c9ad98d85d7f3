/*
 * Builds the provider list, gives each provider one shared listener and takes one controller from
 * it, then starts every controller's SDK. Loaded and failed reports both feed answer(). answer()
 * waits until every controller has reported, then shows the first ready controller in list order,
 * and does so only once. The providers and controllers lists stay index-aligned, so index i of one
 * is the owner of index i of the other.
 */
package org.valmedex.example;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.valmedex.interstitial.AdBase;
import org.valmedex.interstitial.AdLifecycleListener;
import org.valmedex.interstitial.AdManager;
import org.valmedex.interstitial.AdProvider;
import org.valmedex.interstitial.InterstitialProviders;

/**
 * The host app's part: start the SDK, start each provider's controller, and once each has
 * answered, show the first ready one in list order.
 */
public class HostActivity extends Activity {
    private final List<AdProvider> providers = new ArrayList<>();
    private final List<AdBase.AdController> controllers = new ArrayList<>();
    /**
     * Controllers that have reported at least once; being a set, a second report from the same
     * controller adds nothing.
     */
    private final Set<AdBase.AdController> answered = new HashSet<>();
    /**
     * Set on the first complete round, so later reports cannot show a second ad.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance(this);
        // build() yields Objects that are cast to AdProvider; an item of any other type throws
        // ClassCastException here.
        for (Object item : new InterstitialProviders.ListBuilder(this).build()) {
            AdProvider provider = (AdProvider) item;
            provider.setCallback(new Listener());
            providers.add(provider);
            controllers.add(provider.createController());
        }
        // SDKs start only after every controller is in the list, because answer() compares against
        // the whole list; a synchronous report during the first loop would otherwise pass
        // containsAll too early.
        for (AdBase.AdController controller : controllers) {
            controller.initSdk();
        }
    }

    private void answer(AdBase.AdController controller) {
        answered.add(controller);
        // Example: with three controllers, the first two reports return here and the third goes on
        // to pick one.
        if (shown || !answered.containsAll(controllers)) {
            return;
        }
        shown = true;
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i).isReady()) {
                System.out.println("Shown by provider: " + providers.get(i).getClass().getName());
                controllers.get(i).show();
                return;
            }
        }
        // Reached when every controller answered but none is ready, for instance when all failed;
        // shown stays true, so no later report retries.
        System.out.println("No provider has an ad ready");
    }

    private final class Listener implements AdLifecycleListener {
        @Override
        public void onLoaded(AdBase.AdController controller) {
            answer(controller);
        }

        @Override
        public void onFailed(AdBase.AdController controller) {
            answer(controller);
        }

        @Override
        public void onOpened() {
            System.out.println("Ad opened");
        }

        @Override
        public void onClosed() {
            System.out.println("Ad closed");
        }

        @Override
        public void onClicked() {
            System.out.println("Ad clicked");
        }
    }
}
