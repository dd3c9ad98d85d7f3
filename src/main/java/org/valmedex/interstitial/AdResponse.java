package org.valmedex.interstitial;

/**
 * A response that an AdResponseHandler handles.
 */
public final class AdResponse {
}
