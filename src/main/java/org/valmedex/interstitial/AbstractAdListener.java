package org.valmedex.interstitial;

/**
 * A base class for ad listening; some callbacks are forwarded to {@link #onEvent()}, the others do nothing.
 */
public abstract class AbstractAdListener implements AdLifecycleListener {

    /** {@inheritDoc} */
    @Override
    public final void onOpened() {
        // Opened, failed and closed all call onEvent. Opened, closed and clicked are final, so
        // only onFailed and onLoaded can be overridden.
        onEvent();
    }

    /** {@inheritDoc} */
    @Override
    public void onFailed(final AdBase.AdController controller) {
        // An override that does not call super skips onEvent for failures.
        onEvent();
    }

    /** {@inheritDoc} */
    @Override
    public final void onClosed() {
        onEvent();
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaded(final AdBase.AdController controller) {
        // noop
    }

    /** {@inheritDoc} */
    @Override
    public final void onClicked() {
        // noop
    }

    /**
     * Events handler.
     */
    public void onEvent() {
        // by default, noop
    }

}
