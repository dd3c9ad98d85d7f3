/*
 * Builds and posts one JSON report that an ad was shown. doRequest puts the publisher id and the
 * ad's id and view count into one object, along with app, device, network, locale and SDK details
 * read from the current activity. It then POSTs the object to a URL keyed by the configured
 * application id. The HttpRequest flow calls shouldRetry, getTag and doRequest, and a server error
 * is raised as an AdException.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that sends an AdImpression event.
 */
public final class AdImpressionRequest extends HttpRequest {

    public String publisherId;
    public AdInfo ad;

    @Override
    protected final boolean shouldRetry() {
        // Returning false means a failed impression report is not sent again.
        return false;
    }

    @Override
    protected final String getTag() {
        return "AdImpression";
    }

    @Override
    protected final void doRequest() throws IOException, JSONException, AdException {
        HttpURLConnection conn = null;
        try {
            long applicationId = AdConfig.getInstance().getConfig().applicationId;
            URL url = new URL("https://sdk.adbuddiz.com/sdk/v1/adImpression/" + applicationId);
            // AppContext must hold an activity at this point, because every package, device and
            // network field below is read from it.
            Activity activity = AppContext.getActivity();

            JSONObject json = new JSONObject();

            json.put("p", publisherId);
            json.put("i", ad.id);

            // vc is the registry's view count for this ad at the moment of sending. Whether the
            // current view is included depends on whether it was recorded before this request ran.
            json.put("vc", AdRegistry.getViewCount(ad));
            json.put("pa", activity.getPackageName());
            json.put("or", AdMode.getCurrent().name());
            json.put("a", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("ai", AdRegistry.getAdvertisingId(activity));
            json.put("lat", AdRegistry.isLimitAdTrackingEnabled(activity));

            json.put("uw", NetworkUtils.getConnectionState(activity));
            // The network operator code and its name are read from separate TelephonyManager
            // lookups.
            json.put("no", ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperator());
            json.put("non", ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName());

            json.put("c", CountryInfo.getCountry(activity));
            json.put("l", LanguageInfo.getLanguage(activity));
            json.put("v", VersionInfo.getVersion());
            json.put("s", DeviceUtils.getScreenSize(activity));
            json.put("ma", Build.MANUFACTURER);
            json.put("mo", Build.MODEL);

            json.put("cp", Build.CPU_ABI);

            json.put("sv", AppContext.getSdkVersion());
            json.put("st", AppContext.getSdkType());

            String body = json.toString();
            conn = openConnection(url, "POST");
            writeBody(conn, body);
            int responseCode = conn.getResponseCode();
            // Only status 500 and above raise an AdException; redirects and 4xx codes return
            // normally, so the caller treats them as success.
            if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new AdException("Server Error : " + responseCode);
            }
        } finally {
            // The connection is disconnected whether writing the body or the status check succeeds
            // or throws.
            if (conn != null)
                conn.disconnect();
        }
    }

}
