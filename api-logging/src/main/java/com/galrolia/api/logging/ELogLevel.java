package com.galrolia.api.logging;

/**
 * Log levels, from the most verbose to the least. A level is shown when the display level's
 * swigValue() is at most its own.
 */
public enum ELogLevel {
	LOG_ALL(0),
	LOG_DEBUG(1),
	LOG_INFO(2),
	LOG_ERROR(3);

	private final int value;

	ELogLevel(int value) {
		this.value = value;
	}

	public int swigValue() {
		return value;
	}
}
