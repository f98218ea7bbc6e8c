/*
 * Turns each value into the localized text of the integer key that keyMapper returns, looked up
 * afresh on every call.
 */
package com.galrolia.utils.fx.i18n;

import java.util.function.Function;

import javafx.util.StringConverter;

public class I18NStringConverter<T> extends StringConverter<T> {
	private final Function<T, Integer> keyMapper;

	public I18NStringConverter(Function<T, Integer> keyMapper) {
		this.keyMapper = keyMapper;
	}

	@Override public String toString(T value) {
		if (value == null) return "";
		int key = keyMapper.apply(value);
		return I18N.get(key);
	}

	/**
	 * Only display is supported, since parsing text back always yields null.
	 */
	@Override public T fromString(String string) { return null; }
}
