/*
 * Handles taps on the ad. The first tap stamps the controller, shows its progress layout and
 * starts an AdWorker thread named AdClick that runs UrlOpenTask on the ad's link.
 */
package org.valmedex.interstitial;

import android.view.View;

/**
 * On the first tap, shows the progress bar and follows the ad's link off the UI thread.
 */
final class AdClickListener implements View.OnClickListener {
    private final AdDisplayController controller;

    AdClickListener(AdDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // shownAt acts as a one-tap latch: once it is non-null, later taps are ignored.
        if (controller.shownAt != null) {
            return;
        }
        controller.shownAt = System.currentTimeMillis();
        controller.progressLayout.setVisibility(View.VISIBLE);
        AdWorker worker = new AdWorker();
        // worker.thread is assigned before start(), so the running task can already see it through
        // the worker.
        worker.thread = new Thread(new UrlOpenTask(worker, controller.info.url, controller), "AdClick");
        controller.worker = worker;
        worker.thread.start();
    }
}
