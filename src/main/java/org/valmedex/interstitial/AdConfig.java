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
    private volatile PublisherConfig config;

    private AdConfig(PublisherConfig config) {
        this.config = config;
    }

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig(readFile());
        }
        return instance;
    }

    /** Replaces the config with one parsed from the given text. */
    static synchronized void load(String json) throws JSONException {
        instance = new AdConfig(parse(json));
    }

    public PublisherConfig getConfig() {
        return config;
    }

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
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        for (AdInfo ad : config.ads) {
            Orientation[] formats = ad.type == Orientation.BOTH
                    ? new Orientation[] {Orientation.PORT, Orientation.LAND}
                    : new Orientation[] {ad.type};
            for (Orientation format : formats) {
                if (!AdValidator.isValid(activity, ad, format)) {
                    AdImageDownloader downloader = new AdImageDownloader();
                    downloader.info = ad;
                    downloader.format = format;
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
        JSONObject o = new JSONObject(json);
        PublisherConfig c = new PublisherConfig();
        c.applicationId = o.getLong("applicationId");
        c.publisherIndex = o.getLong("publisherIndex");
        c.imageUrlTemplate = o.getString("imageUrlTemplate");
        c.clickUrl = o.getString("clickUrl");
        c.tabletMinSize = o.getDouble("tabletMinSize");
        c.maxDisplaysPerAd = o.getInt("maxDisplaysPerAd");
        c.maxViewsPerAd = o.getInt("maxViewsPerAd");
        c.maxTotalDisplays = o.getInt("maxTotalDisplays");
        c.maxRotationDisplays = o.getInt("maxRotationDisplays");
        c.maxRotationViews = o.getInt("maxRotationViews");
        JSONArray rotation = o.optJSONArray("rotation");
        if (rotation != null) {
            c.rotation = new ArrayList<Long>();
            for (int i = 0; i < rotation.length(); i++) {
                c.rotation.add(rotation.getLong(i));
            }
        }
        JSONArray ads = o.getJSONArray("ads");
        c.ads = new ArrayList<AdInfo>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject a = ads.getJSONObject(i);
            AdInfo ad = new AdInfo();
            ad.id = a.getLong("id");
            ad.appIndex = a.optLong("appIndex");
            ad.title = a.optString("title");
            ad.url = a.getString("url");
            ad.type = Orientation.valueOf(a.getString("type"));
            ad.showOnTablet = a.optBoolean("showOnTablet");
            c.ads.add(ad);
        }
        return c;
    }
}
