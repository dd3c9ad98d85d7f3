package org.valmedex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Both methods check the permission against AppContext's activity but query the connectivity
 * service of the activity passed in, so both must be non-null.
 */
public final class NetworkUtils {
	public static boolean isNetworkAvailable(Activity activity) {
		if (AppContext.getActivity().checkCallingOrSelfPermission(
				"android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
			// Without ACCESS_NETWORK_STATE the network is assumed available. A missing service or
			// no active network returns false.
			return true;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}

	public static Boolean getConnectionState(Activity activity) {
		// Three-way result: null when the permission, the service or the Wi-Fi info is unavailable,
		// otherwise whether Wi-Fi is connected.
		if (AppContext.getActivity().checkCallingOrSelfPermission(
				"android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				// On a device with Wi-Fi hardware that is not connected, this returns FALSE rather
				// than null.
				return wifiInfo.isConnected();
			}
		}
		return null;
	}
}
