package com.galrolia.utils.fx.i18n;

import com.galrolia.i18n.CsvResourceBundle;
import com.galrolia.i18n.StringShieldModel;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;

/**
 * Static entry point for translations. Every binding made here recomputes when the locale property
 * changes, and the strings come from the shared CsvResourceBundle.
 */
public final class I18N {
	private I18N() {}
	private static final ObjectProperty<Locale> locale = new SimpleObjectProperty<>(Locale.getDefault());

	public static ObjectProperty<Locale> localeProperty() { return locale; }

	public static void setLocale(Locale newLocale) {
		if (newLocale == null) {
			newLocale = Locale.getDefault();
		}
		// The bundle is switched before the property is set, so listeners fired by the set already
		// read strings in the new locale. A null locale falls back to the JVM default.
		CsvResourceBundle.INSTANCE.setActiveLocale(newLocale);
		locale.set(newLocale);
	}

	public static Locale getLocale() { return locale.get(); }

	public static List<Locale> getAvailableLocales() { return CsvResourceBundle.INSTANCE.getAvailableLocales(); }

	/**
	 * Never returns null: a missing key is logged and shown as "!key!". MessageFormat runs only
	 * when arguments are given, so plain values are returned exactly as stored.
	 */
	private static String get(String key, Object... args) {
		String value = CsvResourceBundle.INSTANCE.get(key);
		if (value == null) {
			System.err.println("[I18N] Missing key: \"" + key + "\" (locale: " + getLocale() + ")");
			return "!" + key + "!";
		}
		if (args.length > 0) { return MessageFormat.format(value, args); }
		return value;
	}

	private static StringBinding createStringBinding(String key, Object... args) {
		// The binding depends only on the locale, and the arguments are fixed when it is created.
		return Bindings.createStringBinding(() -> get(key, args), locale);
	}

	private static StringBinding createStringBinding(String key, ObservableValue<?>... observableArgs) {
		// The locale goes at index 0, followed by the observable arguments; two arguments give an
		// array of three.
		ObservableValue<?>[] dependencies = new ObservableValue[observableArgs.length + 1];
		dependencies[0] = locale;
		System.arraycopy(observableArgs, 0, dependencies, 1, observableArgs.length);

		return Bindings.createStringBinding(() -> {
			// Argument values are read again on each recomputation, not captured when the binding
			// is created.
			Object[] values = Arrays.stream(observableArgs).map(ObservableValue::getValue).toArray();
			return get(key, values);
		}, dependencies);
	}

	// =========================================================================
	// ComboBox helpers
	// =========================================================================

	/**
	 * Binds a ComboBox to the i18n system.
	 *
	 * All items are expected to be of the same type T.
	 */
	public static <T> void bind(ComboBox<T> comboBox, Function<T, Integer> keyMapper) {
		// The converter is set first because every cell renders through comboBox.getConverter().
		comboBox.setConverter(new I18NStringConverter<>(keyMapper));

		comboBox.setButtonCell(createI18NCell(comboBox));
		comboBox.setCellFactory(lv -> createI18NCell(comboBox));
	}

	public static <T> ListCell<T> createI18NCell(ComboBox<T> comboBox) {
		return new ListCell<>() {
			// The field holds the only strong reference, so the weak wrapper lets cells be
			// collected without holding onto the locale property. On a locale change the cell
			// re-renders its current item.
			private final ChangeListener<Locale> localeListener =
					(obs, oldLoc, newLoc) -> updateItem(getItem(), isEmpty());

			{localeProperty().addListener(new WeakChangeListener<>(localeListener)); }

			@Override protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				if (empty || item == null) { setText(null); } else {
					setText(comboBox.getConverter().toString(item));
				}
			}
		};
	}

	// =========================================================================
	// Int integration
	// =========================================================================

	private static String resolveKey(int key) { return StringShieldModel.get(key); }

	/**
	 * Gets a localized string using an integer key.
	 *
	 * @param key The integer key.
	 * @param args Arguments for MessageFormat.
	 * @return The localized and formatted string.
	 */
	public static String get(int key, Object... args) { return get(resolveKey(key), args); }

	/**
	 * Creates a dynamic StringBinding using an integer key.
	 *
	 * @param key The integer key.
	 * @param args Arguments for MessageFormat.
	 * @return A StringBinding that updates when the locale changes.
	 */
	public static StringBinding createStringBinding(int key, Object... args) {
		// The integer key is resolved once, at creation; only the translation follows later locale
		// changes.
		return createStringBinding(resolveKey(key), args);
	}

	/**
	 * Creates a dynamic StringBinding using an integer key with observable arguments.
	 *
	 * @param key The integer key.
	 * @param observableArgs Observable arguments.
	 * @return A StringBinding that updates when any dependency changes.
	 */
	public static StringBinding createStringBinding(int key, ObservableValue<?>... observableArgs) {
		return createStringBinding(resolveKey(key), observableArgs);
	}
}
