/*
 * Keeps one lazily created instance whose PublisherConfig is parsed from an assets JSON file
 * through the SDK's current activity, so AppContext must hold an activity before first use. load()
 * swaps in a whole new instance built from given text. refresh() instead rereads the file into the
 * existing instance and queues a download for every ad and orientation whose stored image is
 * missing or undecodable. parse() reads required keys with get calls, which throw JSONException
 * when absent, and optional keys with opt calls, which fall back to defaults.
 */
package org.valmedex.interstitial;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the publisher config, read from the library's assets on first use.
 */
public final class AdConfig {
    static final String FILE = "interstitial.json";
    private static AdConfig instance;
    /**
     * Volatile, so a reader on any thread sees the object that refresh() last assigned.
     */
    private volatile PublisherConfig config;

    private AdConfig(PublisherConfig config) {
        this.config = config;
    }

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            // readFile throws IllegalStateException on a missing or unparsable file; instance then
            // stays null and the next call tries again.
            instance = new AdConfig(readFile());
        }
        return instance;
    }

    /** Replaces the config with one parsed from the given text. */
    static synchronized void load(String json) throws JSONException {
        // Callers that already hold the old instance keep reading the old config.
        instance = new AdConfig(parse(json));
    }

    public PublisherConfig getConfig() {
        return config;
    }

    /**
     * Returns the same object as getConfig().
     */
    public PublisherConfig getSettings() {
        return config;
    }

    /**
     * Parses the file again, then, with a network, fetches each ad image that is not stored yet.
     * A BOTH ad needs one for each orientation.
     */
    public void refresh() {
        config = readFile();
        Activity activity = AppContext.getActivity();
        // Without a network the file is still reread; only the downloads are skipped.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        for (AdInfo ad : config.ads) {
            // Example: a BOTH ad whose PORT image is stored but whose LAND image is missing queues
            // exactly one download, for LAND.
            Orientation[] formats = ad.type == Orientation.BOTH
                    ? new Orientation[] {Orientation.PORT, Orientation.LAND}
                    : new Orientation[] {ad.type};
            for (Orientation format : formats) {
                if (!AdValidator.isValid(activity, ad, format)) {
                    AdImageDownloader downloader = new AdImageDownloader();
                    downloader.info = ad;
                    downloader.format = format;
                    // send() runs on a thread of its own, so refresh returns before any image
                    // arrives.
                    downloader.send();
                }
            }
        }
    }

    private static PublisherConfig readFile() {
        try (InputStream in = AppContext.getActivity().getAssets().open(FILE)) {
            return parse(StreamReader.readStreamToString(in));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable " + FILE, e);
        }
    }

    static PublisherConfig parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        PublisherConfig config = new PublisherConfig();
        config.applicationId = root.getLong("applicationId");
        config.publisherIndex = root.getLong("publisherIndex");
        config.imageUrlTemplate = root.getString("imageUrlTemplate");
        config.clickUrl = root.getString("clickUrl");
        config.tabletMinSize = root.getDouble("tabletMinSize");
        config.maxDisplaysPerAd = root.getInt("maxDisplaysPerAd");
        config.maxViewsPerAd = root.getInt("maxViewsPerAd");
        config.maxTotalDisplays = root.getInt("maxTotalDisplays");
        config.maxRotationDisplays = root.getInt("maxRotationDisplays");
        config.maxRotationViews = root.getInt("maxRotationViews");
        // rotation is optional: when it is absent, config.rotation is left unset, and AdRegistry
        // treats that as size 0.
        JSONArray rotation = root.optJSONArray("rotation");
        if (rotation != null) {
            config.rotation = new ArrayList<Long>();
            for (int i = 0; i < rotation.length(); i++) {
                config.rotation.add(rotation.getLong(i));
            }
        }
        JSONArray ads = root.getJSONArray("ads");
        config.ads = new ArrayList<AdInfo>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject entry = ads.getJSONObject(i);
            AdInfo ad = new AdInfo();
            ad.id = entry.getLong("id");
            // optLong yields 0 and optBoolean yields false when the key is missing.
            ad.appIndex = entry.optLong("appIndex");
            ad.title = entry.optString("title");
            ad.url = entry.getString("url");
            // valueOf throws IllegalArgumentException rather than JSONException for an unknown
            // type name, so readFile's catch does not wrap it.
            ad.type = Orientation.valueOf(entry.getString("type"));
            ad.showOnTablet = entry.optBoolean("showOnTablet");
            config.ads.add(ad);
        }
        return config;
    }
}
