package org.valmedex.interstitial;

/**
 * Background task run once per ad. It registers the ad, sends an impression request carrying the
 * publisher id and then refreshes AdConfig, in that order. Any failure is logged and never
 * rethrown.
 */
final class AdLoadRunnable implements Runnable {
	final AppContext appContext;
	final AdInfo info;
	final String publisherId;

	AdLoadRunnable(AppContext appContext, AdInfo info, String publisherId) {
		this.appContext = appContext;
		this.info = info;
		this.publisherId = publisherId;
	}

	@Override
	public final void run() {
		try {
			AdRegistry.register(info);

			AdImpressionRequest request = new AdImpressionRequest();
			request.ad = info;
			request.publisherId = publisherId;
			request.send();

			AdConfig.getInstance().refresh();
		}
		catch (Throwable t) {
			ErrorReporter.logError();
		}
	}
}
