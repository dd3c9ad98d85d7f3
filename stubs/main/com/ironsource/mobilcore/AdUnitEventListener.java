/* Stand-in for the MobileCore ad SDK's unit event listener (see MobileCore). */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
    enum EVENT_TYPE { AD_UNIT_READY, AD_UNIT_INIT_FAILED }

    void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type);
}
