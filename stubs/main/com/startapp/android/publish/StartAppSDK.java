/* Stand-in for the StartApp ad SDK, which no registry serves: only its one instance. */
package com.startapp.android.publish;

public final class StartAppSDK {
    private static final StartAppSDK INSTANCE = new StartAppSDK();

    private StartAppSDK() {
    }

    public static StartAppSDK getInstance() {
        return INSTANCE;
    }
}
