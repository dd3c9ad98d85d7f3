package org.valmedex.interstitial;

import android.app.Activity;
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
        // An impression is sent once and never retried.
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
            // The application id from the current config is the last path segment of the endpoint.
            URL url = new URL("https://sdk.adbuddiz.com/sdk/v1/adImpression/" + applicationId);
            Activity a = AppContext.getActivity();

            JSONObject j = new JSONObject();

            // org.json drops a key whose value is null, so a null publisherId sends no "p" field.
            // ad must be non-null.
            j.put("p", publisherId);
            j.put("i", ad.id);

            // Fields use short keys. "vc" is this ad's view count and "or" is the current AdMode
            // name.
            j.put("vc", AdRegistry.getViewCount(ad));
            j.put("pa", a.getPackageName());
            j.put("or", AdMode.getCurrent().name());
            j.put("a", Settings.Secure.getString(a.getContentResolver(), "android_id"));
            j.put("ai", AdRegistry.getAdvertisingId(a));
            j.put("lat", AdRegistry.isLimitAdTrackingEnabled(a));

            j.put("uw", NetworkUtils.getConnectionState(a));
            // Both operator fields query the telephony service, which is registered under the name
            // "phone".
            j.put("no", ((TelephonyManager) a.getSystemService("phone"))
                    .getNetworkOperator());
            j.put("non", ((TelephonyManager) a.getSystemService("phone"))
                    .getNetworkOperatorName());

            j.put("c", CountryInfo.getCountry(a));
            j.put("l", LanguageInfo.getLanguage(a));
            j.put("v", VersionInfo.getVersion());
            j.put("s", DeviceUtils.getScreenSize(a));
            j.put("ma", Build.MANUFACTURER);
            j.put("mo", Build.MODEL);

            j.put("cp", Build.CPU_ABI);

            j.put("sv", AppContext.getSdkVersion());
            j.put("st", AppContext.getSdkType());

            String body = j.toString();
            conn = openConnection(url, "POST");
            writeBody(conn, body);
            int responseCode = conn.getResponseCode();
            // Only 5xx responses count as failure. Any other status, including 4xx, is treated as
            // sent.
            if (responseCode >= 500) {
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
