package org.valmedex.interstitial;

final class UrlOpenTask
        implements Runnable {
    final String url;
    final AdWorker worker;
    final AdDisplayController controller;

    UrlOpenTask(AdWorker worker, String url, AdDisplayController controller) {
        this.worker = worker;
        this.url = url;
        this.controller = controller;
    }

    public final void run() {
        try {
            String resolvedUrl = this.worker.resolveUrl(this.url);
            // Skips opening if the worker was cancelled while the URL was being resolved, or if
            // resolving gave no URL.
            if (this.worker.cancelled || resolvedUrl == null)
                return;
            // The intent is started on the UI thread. Any Throwable is reported so this task never
            // throws.
            this.controller.activity.runOnUiThread(new IntentOpenTask(this.controller, resolvedUrl));
            return;
        } catch (Throwable e) {
            ErrorReporter.report();
        }
    }
}
