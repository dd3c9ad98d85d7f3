package org.valmedex.interstitial;

/**
 * Custom response handler.
 */
public abstract interface AdResponseHandler {
    /**
     * Handle a response.
     *
     * @param response response
     */
    public abstract void handleResponse(AdResponse response);

    /**
     * Handle a failed response.
     *
     * @param failure failure
     */
    public abstract void handleFailure(AdException failure);
}
