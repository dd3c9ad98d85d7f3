/*
 * Downloads one ad image for one orientation and stores it. The URL comes from the settings
 * template, with {pi} replaced by the publisher index, {ai} by the ad id, {at} by the device type
 * code and {o} by the orientation name. A 200 response is written through BitmapUtils, and then
 * the registered callback is notified on the UI thread. A failed store or a 5xx response throws
 * AdException. Other codes, such as 404, return quietly. The connection is disconnected in every
 * case.
 */
package org.valmedex.interstitial;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AdImageDownloader extends HttpRequest {
    public AdInfo info;
    public Orientation format;

    @Override
    protected final void doRequest() throws IOException, AdException {
        HttpURLConnection conn = null;
        try {
            String template = AdConfig.getInstance().getSettings().imageUrlTemplate;
            String publisherIndex = Long.toString(AdConfig.getInstance().getSettings().publisherIndex);
            String withPublisher = publisherIndex != null
                    ? template.replace("{pi}", publisherIndex)
                    : template.replace("{pi}", "");
            String adId = Long.toString(info.id);
            String withAd = adId != null
                    ? withPublisher.replace("{ai}", adId)
                    : withPublisher.replace("{ai}", "");
            // The device counts as a tablet when its screen size reaches the configured
            // tabletMinSize.
            DeviceType deviceType = DeviceUtils.getScreenSize(AppContext.getActivity())
                    >= AdConfig.getInstance().getSettings().tabletMinSize ? DeviceType.TABLET : DeviceType.PHONE;
            // Uses the tablet code only when the device is a tablet and the ad allows tablets;
            // everything else gets the phone code.
            String typeCode = DeviceType.TABLET.equals(deviceType) && info.showOnTablet
                    ? DeviceType.TABLET.code
                    : DeviceType.PHONE.code;
            String withType = typeCode != null
                    ? withAd.replace("{at}", typeCode)
                    : withAd.replace("{at}", "");
            String orientationName = format.name();
            String address = orientationName != null
                    ? withType.replace("{o}", orientationName)
                    : withType.replace("{o}", "");
            conn = openConnection(new URL(address), "GET");
            int code = conn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK) {
                if(BitmapUtils.storeBitmap(
                    AppContext.getActivity(),
                    conn.getInputStream(),
                    this.info,
                    this.format)) {
                    final AdEventListener cb = AppContext.getCallback();
                    if(cb != null) {
                        // For an ad typed BOTH, the callback runs only once AdValidator accepts
                        // the flipped orientation as well, so the notice waits until both variants
                        // pass.
                        if(Orientation.BOTH.equals(this.info.type)) {
                            if(AdValidator.isValid(AppContext.getActivity(), this.info, Orientation.flip(this.format))) {
                                AppContext.getActivity().runOnUiThread(new UiRunnable(this, cb));
                            }
                        }
                        else {
                            AppContext.getActivity().runOnUiThread(new UiRunnable(this, cb));
                        }
                    }
                }
                else {
                    throw new AdException("Invalid Bitmap");
                }
            }
            else if(code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new AdException("Server Error : " + code);
            }
        }
        finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected final String getName() {
        return "DownloadAd";
    }

    @Override
    protected final boolean isCacheable() {
        return true;
    }
}
