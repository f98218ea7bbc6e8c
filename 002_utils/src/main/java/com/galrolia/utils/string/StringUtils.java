package com.galrolia.utils.string;

public class StringUtils {

	private StringUtils() {
		// Nothing to do
	}

	/**
	 * Upper-cases the first character; null and empty are returned as they are.
	 */
	public static String capitalize(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
