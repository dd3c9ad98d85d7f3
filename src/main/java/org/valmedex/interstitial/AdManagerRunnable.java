package org.valmedex.interstitial;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Runs on the UI thread. It builds the connectivity receiver around the shared context wrapper and
 * registers it for connectivity changes. It then sets the receiver's debug mode and starts it.
 */
final class AdManagerRunnable implements Runnable {
    final AdManager manager;
    final Activity activity;
    final int debugMode; 

    AdManagerRunnable(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
        // Always 0; nothing in this class changes it.
        this.debugMode = 0;
    }

    @Override
    public final void run() {
        manager.connectivityReceiver = new ConnectivityReceiver(AdManager.contextWrapper);
        // Registered against the application, which outlives the Activity passed in.
        activity.getApplicationContext().registerReceiver(
            manager.connectivityReceiver.receiver,
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        );
        manager.connectivityReceiver.setDebugMode(debugMode);
        manager.connectivityReceiver.start();
    }
}
