package com.galrolia.i18n;

/**
 * Maps the integer keys that the programs use for their strings to the keys of the bundle.
 */
public final class StringShieldModel {

	private StringShieldModel() {
		// Nothing to do
	}

	/** The bundle key of an integer key is its decimal form. */
	public static String get(int key) {
		return Integer.toString(key);
	}
}
