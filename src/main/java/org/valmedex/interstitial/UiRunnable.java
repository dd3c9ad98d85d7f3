/*
 * Calls the listener's onAdReady when run. The thread is whichever one runs it, so the caller must
 * post it to the UI thread.
 */
package org.valmedex.interstitial;

/**
 * Tells the app, on the UI thread, that a downloaded ad is ready.
 */
final class UiRunnable implements Runnable {
    final AdImageDownloader downloader;
    final AdEventListener listener;

    UiRunnable(AdImageDownloader downloader, AdEventListener listener) {
        this.downloader = downloader;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAdReady();
    }
}
