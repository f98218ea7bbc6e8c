/*
 * Checks I18N lookups against numbered test texts in English and French: plain gets, string
 * bindings that re-evaluate when the locale or an argument changes, combo-box cells and file-size
 * formatting. The locale is static state shared by every test, so each test sets the one it needs
 * and the after-each hook puts English back.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolia.utils.fx.i18n.I18N;
import com.galrolia.utils.fx.i18n.I18NFormat;
import com.galrolia.utils.fx.i18n.I18NStringConverter;

import java.util.List;
import java.util.Locale;

import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.ComboBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Uses the made-up texts of src/test/resources/i18n.csv. */
class I18NTest {

	/**
	 * Stops one test's locale from leaking into the next.
	 */
	@AfterEach
	void english() {
		I18N.setLocale(Locale.ENGLISH);
	}

	@Test
	void lookUpsFollowTheLocale() {
		assertEquals(List.of(Locale.ENGLISH, Locale.FRENCH), I18N.getAvailableLocales());
		I18N.setLocale(Locale.ENGLISH);
		// Key 16 takes the fixed argument 4, while key 30 takes a property, so its binding also
		// tracks count.
		StringBinding fixed = I18N.createStringBinding(16, 4);
		SimpleIntegerProperty count = new SimpleIntegerProperty(1);
		StringBinding live = I18N.createStringBinding(30, count);
		assertEquals("t16-en 4", fixed.get());
		assertEquals("t30-en, 1", live.get());
		assertEquals("t31-en", I18N.get(31));

		// The same binding objects now return French texts, and the live one picks up both the new
		// locale and count's new value 2.
		I18N.setLocale(Locale.FRENCH);
		count.set(2);
		assertEquals("t16-fr 4", fixed.get());
		assertEquals("t30-fr 2", live.get());
		assertEquals(Locale.FRENCH, I18N.getLocale());
	}

	@Test
	void missingTextShowsTheKey() {
		// German is not available, so the key shows as its number between exclamation marks; key
		// 31 has no French text and 999 has no text at all.
		I18N.setLocale(Locale.GERMAN);
		assertEquals("!16!", I18N.get(16));
		I18N.setLocale(Locale.FRENCH);
		assertEquals("!31!", I18N.get(31));
		assertEquals("!999!", I18N.get(999));
	}

	@Test
	void comboBoxItemsAreTranslated() {
		I18N.setLocale(Locale.ENGLISH);
		ComboBox<Integer> combo = Fx.call(() -> {
			ComboBox<Integer> box = new ComboBox<>();
			box.getItems().addAll(16, 17);
			// The identity mapper uses each item itself as the text key.
			I18N.bind(box, key -> key);
			box.getSelectionModel().select(Integer.valueOf(17));
			// Putting the box in a scene and applying CSS builds its skin, so the button cell
			// exists and its text can be read.
			new javafx.scene.Scene(box).getRoot().applyCss();
			return box;
		});
		assertEquals("t17-en {0}", Fx.call(() -> combo.getButtonCell().getText()));
		Fx.run(() -> I18N.setLocale(Locale.FRENCH));
		assertEquals("t17-fr {0}", Fx.call(() -> combo.getButtonCell().getText()));
		// A null item converts to an empty string.
		assertEquals("", new I18NStringConverter<Integer>(k -> k).toString(null));
	}

	@Test
	void fileSizesInTheirBand() {
		I18N.setLocale(Locale.ENGLISH);
		// Each size band has its own key, and the argument is the size divided by a power of 1000:
		// 500_000 gives 500, 20_000_000 and larger bands give 20.
		assertEquals("t16-en 99", I18NFormat.formatFileSize(99));
		assertEquals("t18-en 500", I18NFormat.formatFileSize(500_000));
		assertEquals("t19-en 20", I18NFormat.formatFileSize(20_000_000));
		assertEquals("t17-en 20", I18NFormat.formatFileSize(20_000_000_000L));
		assertEquals("t20-en 20", I18NFormat.formatFileSize(20_000_000_000_000L));
	}
}
