package org.valmedex.interstitial;

/**
 * Custom response handler.
 */
public interface AdResponseHandler {
    /**
     * Handle a response.
     *
     * @param response response
     */
    void handleResponse(AdResponse response);

    /**
     * Handle a failed response.
     *
     * @param failure failure
     */
    void handleFailure(AdException failure);
}
