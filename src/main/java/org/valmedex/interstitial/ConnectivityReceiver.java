/*
 * Wraps a BroadcastReceiver that, on every broadcast it receives, checks the network through the
 * current activity and refreshes the config if a network is up. start() refreshes once in any
 * case. Registering the receiver is left to whoever holds the public field.
 */
package org.valmedex.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Refreshes the config, and so fetches missing ad images, when the SDK starts and whenever the
 * network comes back.
 */
public final class ConnectivityReceiver {
    private static final String TAG = "Connectivity";
    public final BroadcastReceiver receiver;
    /**
     * Zero keeps the receiver quiet; any other value logs each broadcast.
     */
    private int debugMode;

    /**
     * The network check goes through AppContext's activity, not through this constructor's
     * context.
     */
    public ConnectivityReceiver(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean available = NetworkUtils.isNetworkAvailable(AppContext.getActivity());
                if (debugMode != 0) {
                    Log.d(TAG, "Connectivity changed, network available: " + available);
                }
                if (available) {
                    AdConfig.getInstance().refresh();
                }
            }
        };
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public void start() {
        // Refreshes even without a network; refresh then rereads the file and skips the downloads.
        AdConfig.getInstance().refresh();
    }
}
