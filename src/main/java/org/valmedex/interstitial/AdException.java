/*
 * Checked exception with a message, thrown by AdImageDownloader when an image download fails.
 */
package org.valmedex.interstitial;

public final class AdException extends Exception {
	public AdException(String message) {
		super(message);
	}
}
