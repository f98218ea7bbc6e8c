/*
 * Clamps doubles into a range.
 */
package com.galrolia.utils.number.parser.clamp;

public class NumberClamp {

	private NumberClamp() {
		// Nothing to do
	}

	/**
	 * min is applied last, so when min exceeds max the result is min.
	 */
	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
