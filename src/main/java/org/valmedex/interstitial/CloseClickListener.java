/*
 * Dismisses the ad when the view it is attached to is tapped, through the controller's dismiss().
 */
package org.valmedex.interstitial;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final AdDisplayController controller;

    CloseClickListener(AdDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.dismiss();
    }
}
