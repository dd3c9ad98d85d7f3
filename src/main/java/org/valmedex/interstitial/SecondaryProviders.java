package org.valmedex.interstitial;

import android.app.Activity;

import java.util.ArrayList;

public final class SecondaryProviders extends ProviderGroup {
	public static final class SecondaryListBuilder extends ProviderListBuilder {
		public SecondaryListBuilder(Activity activity) {
			super(activity);
		}

		@Override
		protected final ArrayList addProviders(ArrayList providers) {
			// Same two providers as InterstitialProviders, but with MobileCore added first and the
			// partner source second.
			providers.add(new MobileCoreAds.ContextProvider(activity));
			providers.add(new PartnerAds.ProviderSourceBuilder(activity));
			return providers;
		}
	}
}
