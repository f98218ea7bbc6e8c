/*
 * Turns a byte count into display text: a localized pattern is chosen by the size's magnitude and
 * a scaled value is formatted into it.
 */
package com.galrolia.utils.fx.i18n;

import java.text.MessageFormat;

public final class I18NFormat {
	private I18NFormat() {}

	public static String formatFileSize(long fileSize) {
		if (fileSize < 100000) {
			return MessageFormat.format(I18N.get(16), fileSize);
		} else if (fileSize < 10000000) {
			// Division is integer, so values are truncated: 250000 fails the first test, passes
			// this one, and formats 250000 / 1000 = 250.
			return MessageFormat.format(I18N.get(18), fileSize / 1000);
		} else if (fileSize < 10000000000L) {
			return MessageFormat.format(I18N.get(19), fileSize / 1000000);
		} else if (fileSize < 10000000000000L) {
			return MessageFormat.format(I18N.get(17), (fileSize / 1000000000));
		} else {
			return MessageFormat.format(I18N.get(20), (fileSize / 1000000000000L));
		}
	}
}
