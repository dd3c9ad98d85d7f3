/*
 * Base for provider lists. A subclass appends its providers in addProviders, and build runs it on
 * a fresh empty list, so every build starts empty and keeps the subclass's order.
 */
package org.valmedex.interstitial;

import android.app.Activity;

import java.util.ArrayList;

public abstract class ProviderGroup {
    /**
     * Builds a group's providers in the order its addProviders gives.
     */
    public abstract static class ProviderListBuilder {
        protected final Activity activity;

        public ProviderListBuilder(Activity activity) {
            this.activity = activity;
        }

        protected abstract ArrayList addProviders(ArrayList providers);

        public final ArrayList build() {
            return addProviders(new ArrayList());
        }
    }
}
