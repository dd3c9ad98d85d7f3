package org.valmedex.interstitial;

/**
 * Dialog kinds; the constants here carry no behaviour of their own.
 */
public enum DialogType {
	UNDEFINED,
	RATE,
	UPDATE,
	PLUS_DEFAULT,
	PLUS_DIALOG,
	SHARED
}
