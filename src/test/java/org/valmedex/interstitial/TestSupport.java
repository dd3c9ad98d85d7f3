/*
 * Shared helpers for the tests: a recorder that logs callbacks from both listener interfaces as
 * names, a host activity wired to the SDK, JSON configs built from the shipped asset, PNGs written
 * to the SDK's image store, and ways to wait for the main looper and the SDK's worker threads.
 * Everything that reads assets or stores images goes through AppContext.getActivity(), so host
 * must run first. await and joinSdkThreads both end by running the main looper, which is where the
 * SDK's threads hand back their results.
 */
package org.valmedex.interstitial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.valmedex.adserver.AdServer;

/** Shared set-up for the tests: a host activity, configs, stored images and waiting. */
final class TestSupport {
    static final String SERVER = "http://127.0.0.1:" + AdServer.CONFIG_PORT;
    /**
     * Only threads with exactly these names are waited for by joinSdkThreads.
     */
    private static final List<String> SDK_THREADS = Arrays.asList(
            "AdLoad", "AdClick", "DownloadAd", "AdImpressionRequest", "ClickRequest");

    /** Records what the SDK and the providers tell, by method name. */
    static final class Events implements AdEventListener, AdLifecycleListener {
        /**
         * Copy-on-write because callbacks can be added from the SDK's worker threads while the
         * test thread reads the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        public void onAdReady() { seen.add("ready"); }
        /**
         * onAdFailed and onFailed both log failed, and the two close methods both log closed, so a
         * test cannot tell which interface reported.
         */
        public void onAdFailed() { seen.add("failed"); }
        public void onAdShown() { seen.add("shown"); }
        public void onAdClicked() { seen.add("clicked"); }
        public void onAdClosed() { seen.add("closed"); }
        public void onOpened() { seen.add("opened"); }
        public void onFailed(AdBase.AdController c) { seen.add("failed"); }
        public void onClosed() { seen.add("closed"); }
        public void onLoaded(AdBase.AdController c) { seen.add("loaded"); }
        public void onClicked() { seen.add("clicked"); }
    }

    /** A new host activity, made the SDK's current one, with the given listener. */
    static Activity host(AdEventListener listener) {
        // setup drives the activity through create, start and resume, so it is usable as the SDK's
        // current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setActivity(activity);
        AppContext.setCallback(listener);
        return activity;
    }

    static JSONObject shipped() throws IOException, JSONException {
        // Reads from the current activity's assets, so host must have run first.
        try (InputStream in = AppContext.getActivity().getAssets().open(AdConfig.FILE)) {
            return new JSONObject(StreamReader.readStreamToString(in));
        }
    }

    /** The shipped config with these ads and no rotation list. */
    static JSONObject config(JSONObject... ads) throws IOException, JSONException {
        JSONObject config = shipped();
        config.remove("rotation");
        // With no arguments the ads array is empty.
        return config.put("ads", new JSONArray(ads));
    }

    /** Stores the shipped ads' images, so that a refresh fetches none. */
    static void storeShippedImages() throws IOException, JSONException {
        // Parsed by AdConfig as the app does, so the stored images match the ads it will look up.
        for (AdInfo ad : AdConfig.parse(shipped().toString()).ads) {
            // Both orientations are stored because either one may be asked for at display time.
            storeImage(ad, Orientation.PORT);
            storeImage(ad, Orientation.LAND);
        }
    }

    static JSONObject ad(long id, String type, String url) throws JSONException {
        return new JSONObject().put("id", id).put("url", url).put("type", type);
    }

    static void storeImage(AdInfo ad, Orientation orientation) throws IOException {
        // Any valid PNG will do; the quality value is ignored because PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapUtils.storeBitmap(AppContext.getActivity(), new ByteArrayInputStream(png.toByteArray()), ad, orientation);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Counted in sleeps: Robolectric's clock stands still while the looper is idle.
        for (int i = 0; i < 500; i++) {
            // idle runs everything posted to the main looper so far, including results that worker
            // threads hand back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // 500 sleeps of 20 ms give the ten seconds, not counting time spent in idle, so the
            // real wait can be longer.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the SDK's background threads, then runs what they posted. */
    static void joinSdkThreads() throws InterruptedException {
        // Up to five passes, because a joined thread may have started another SDK thread; the loop
        // stops after a pass that finds none alive.
        boolean alive = true;
        for (int pass = 0; alive && pass < 5; pass++) {
            alive = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (SDK_THREADS.contains(thread.getName()) && thread.isAlive()) {
                    alive = true;
                    // Each join gives up after ten seconds, so a stuck thread slows the test
                    // without failing it.
                    thread.join(10000);
                }
            }
        }
        // Runs what the joined threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's requests whose address starts with the given path. */
    static List<AdServer.Request> requests(AdServer server, String path) {
        List<AdServer.Request> found = new ArrayList<>();
        for (AdServer.Request request : server.requests) {
            // A prefix match on the whole URI string, query included, so "/a" also matches "/ab".
            if (request.uri.startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
