/*
 * PHONE maps to "phone" and TABLET to "tablet"; callers insert code.
 */
package org.valmedex.interstitial;

/**
 * The device kind, by its code in image addresses.
 */
public enum DeviceType {
    PHONE("phone"),
    TABLET("tablet");

    public final String code;

    DeviceType(String code) {
        this.code = code;
    }
}
