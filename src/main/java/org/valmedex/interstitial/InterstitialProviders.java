package org.valmedex.interstitial;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Supplies the interstitial provider list: the partner source first, then the MobileCore context
 * provider. SecondaryProviders uses the reverse order.
 */
public final class InterstitialProviders extends ProviderGroup {
	public static final class ListBuilder extends ProviderListBuilder {
		public ListBuilder(Activity activity) {
			super(activity);
		}

		@Override
		protected final ArrayList addProviders(ArrayList providers) {
			providers.add(new PartnerAds.ProviderSourceBuilder(activity));
			providers.add(new MobileCoreAds.ContextProvider(activity));
			return providers;
		}
	}
}
