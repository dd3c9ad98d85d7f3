package org.valmedex.interstitial;

final class UrlOpenTask
        implements Runnable {
    final String url;
    final AdWorker timer;
    final AdDisplayController controller;

    UrlOpenTask(AdWorker timer, String url, AdDisplayController controller) {
        this.timer = timer;
        this.url = url;
        this.controller = controller;
    }

    public final void run() {
        try {
            String str = this.timer.resolveUrl(this.url);
            // Skips opening if the timer was cancelled while the URL was being resolved, or if
            // resolving gave no URL.
            if (this.timer.cancelled || str == null)
                return;
            // The intent is started on the UI thread. Any Throwable is reported so this task never
            // throws.
            this.controller.activity.runOnUiThread(new IntentOpenTask(this.controller, str));
            return;
        } catch (Throwable e) {
            ErrorReporter.report();
        }
    }
}
