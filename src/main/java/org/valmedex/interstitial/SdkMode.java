/*
 * An enum with a single mode that carries the integer 0.
 */
package org.valmedex.interstitial;

final class SdkMode {
    enum Mode {
        MODE_0(0);

        final int value;

        Mode(int value) {
            this.value = value;
        }
    }
}
