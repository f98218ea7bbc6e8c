/*
 * Tests the package's small helpers: wavelength-to-colour conversion, the flashing error text,
 * thread helpers and spacers, a list that reports reordering as permutations, number and enum
 * converters, stylesheet spacing and absent logo images. Each test builds its objects, drives them
 * directly and checks the results. The static block fixes the default locale when the class loads,
 * before any test runs.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.fx.collections.SwapableObservableList;
import com.galrolia.utils.fx.converter.DoubleStringConverter;
import com.galrolia.utils.fx.converter.EnumStringConverter;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.images.ResourcesImages;
import com.galrolia.utils.fx.widgets.HBoxSpacing;
import com.galrolia.utils.fx.widgets.VBoxSpacing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.collections.ListChangeListener;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import org.junit.jupiter.api.Test;

class BasicsTest {

	static {
		// US is fixed so that locale-dependent number formatting, such as the decimals expected in
		// doubleAndEnumConverters, does not change with the machine's default.
		Locale.setDefault(Locale.US);
	}

	@Test
	void wavelengthToColor() {
		// 465 gives pure blue with green at 0.5 raised to 0.8 (about 0.574). Wavelengths below
		// 380, such as 200, give the same colour as 380. 900 gives a dim red whose red channel is
		// 0.3 raised to 0.8 (about 0.382).
		Color blue = ColorUtils.wavelengthToColor(465);
		assertEquals(0, blue.getRed());
		assertEquals(Math.pow(0.5, 0.8), blue.getGreen(), 1e-6);
		assertEquals(1, blue.getBlue());
		assertEquals(ColorUtils.wavelengthToColor(380), ColorUtils.wavelengthToColor(200));
		assertEquals(Color.color(Math.pow(0.3, 0.8), 0, 0), ColorUtils.wavelengthToColor(900));
	}

	@Test
	void errorTextFlashesRedAndBack() {
		// The text must carry the errorText style class. 150 ms into the animation its red channel
		// is above the starting fill's, and about 850 ms after the start it is back to exactly the
		// starting colour.
		ErrorText text = Fx.call(() -> new ErrorText("bad"));
		assertTrue(text.getStyleClass().contains("errorText"));
		Color start = (Color) text.getFill();
		Fx.run(text::doAnimation);
		Fx.waitFor(150);
		Color during = Fx.call(() -> (Color) text.getFill());
		assertTrue(during.getRed() > start.getRed());
		Fx.waitFor(700);
		assertEquals(start, Fx.call(text::getFill));
	}

	@Test
	void threadHelpersSpacersAndShowNode() throws Exception {
		AtomicBoolean onFx = new AtomicBoolean();
		// The task must run on the FX application thread, and the call must return only after it
		// ends, since onFx is read straight afterwards.
		UtilitiesFX.runSafeAndWaitEnd(() -> onFx.set(javafx.application.Platform.isFxApplicationThread()));
		assertTrue(onFx.get());
		List<String> order = Fx.call(() -> {
			List<String> seen = new ArrayList<>();
			// Here runSafe must run its task at once, before the next statement, so the recorded
			// order is inline then after.
			UtilitiesFX.runSafe(() -> seen.add("inline"));
			seen.add("after");
			return seen;
		});
		assertEquals(List.of("inline", "after"), order);

		// Each spacer grows without limit along its box's direction. showNode(false) clears both
		// visible and managed, so the node also stops taking layout space.
		Pane h = UtilitiesFX.generateHSpacer();
		Pane v = UtilitiesFX.generateVSpacer();
		assertEquals(Priority.ALWAYS, HBox.getHgrow(h));
		assertEquals(Priority.ALWAYS, VBox.getVgrow(v));
		UtilitiesFX.showNode(h, false);
		assertFalse(h.isVisible() || h.isManaged());
	}

	@Test
	void swapableListPermutesAndSwaps() {
		SwapableObservableList<String> list = new SwapableObservableList<>(new ArrayList<>(List.of("a", "b", "c")));
		List<Boolean> permutations = new ArrayList<>();
		// A listener that replays each permutation (old index to new index) on its own copy.
		List<String> replayed = new ArrayList<>(list);
		list.addListener((ListChangeListener<String>) c -> {
			while (c.next()) {
				permutations.add(c.wasPermutated());
				List<String> old = new ArrayList<>(replayed);
				// The body only runs for permutation changes. old is a snapshot, so moves within
				// one change read the order from before the change.
				for (int i = c.getFrom(); i < c.getTo() && c.wasPermutated(); i++) replayed.set(c.getPermutation(i), old.get(i));
			}
		});
		// permute takes, for each new index, the old index to draw from: new[0]=old[2]='c',
		// new[1]=old[0]='a', new[2]=old[1]='b'. The fired change maps old to new, which is the
		// inverse (a 0→1, b 1→2, c 2→0), and the replayed copy must follow it to end up equal to
		// the list.
		list.permute(new int[] {2, 0, 1});
		assertEquals(List.of("c", "a", "b"), list);
		assertEquals(list, replayed);
		// swap(0, 2) on c, a, b gives b, a, c. It is also reported as one permutation, hence two
		// true entries.
		list.swap(0, 2);
		assertEquals(List.of("b", "a", "c"), list);
		assertEquals(List.of(true, true), permutations);
		// A repeated index is not a permutation, and index 3 is out of range for three items. Both
		// throw and leave the list unchanged.
		assertThrows(IllegalArgumentException.class, () -> list.permute(new int[] {0, 0, 1}));
		assertThrows(IllegalArgumentException.class, () -> list.swap(0, 3));
		assertEquals(List.of("b", "a", "c"), list);
		list.add("d");
		assertEquals(4, list.size());
	}

	enum Sample { TEST_ENUM_NAME }

	@Test
	void doubleAndEnumConverters() {
		// With step 0.05, 0.125 is still shown in full and 0.00015 switches to exponent form; null
		// maps to the empty string. fromString reads exponent notation, returns 0.0 for unparsable
		// text and null for blank text.
		DoubleStringConverter byStep = new DoubleStringConverter(0.05);
		assertEquals("0.125", byStep.toString(0.125));
		assertEquals("1.5E-4", byStep.toString(0.00015));
		assertEquals("", byStep.toString(null));
		assertEquals(2500.0, byStep.fromString("2.5e3"));
		assertEquals(0.0, byStep.fromString("abc"));
		assertNull(byStep.fromString("  "));
		// The pattern "0.00" rounds to two decimals. The enum constant's words are split at
		// underscores and capitalised.
		assertEquals("3.14", new DoubleStringConverter("0.00").toString(3.14159));
		assertEquals("Test Enum Name", new EnumStringConverter<Sample>().toString(Sample.TEST_ENUM_NAME));
	}

	@Test
	void stylesheetsSpaceTheBoxes() {
		assertNotNull(CSSConstants.MAIN_CSS);
		assertTrue(CSSConstants.OEM_CSS.endsWith("oem.css"));
		double[] spacing = Fx.call(() -> {
			HBoxSpacing h = new HBoxSpacing(new Pane());
			VBoxSpacing v = new VBoxSpacing();
			Scene scene = new Scene(new VBox(h, v));
			scene.getStylesheets().add(CSSConstants.MAIN_CSS);
			// applyCss computes styles now, without a shown window or layout pass, so the spacing
			// can be read at once.
			scene.getRoot().applyCss();
			return new double[] {h.getSpacing(), v.getSpacing()};
		});
		assertNotEquals(0, spacing[0]);
		assertEquals(spacing[0], spacing[1]);
	}

	@Test
	void logosAreNoneWhenAbsent() {
		// No logo images are present for these tests, so both constants are null.
		assertNull(ResourcesImages.LOGO);
		assertNull(ResourcesImages.LOGO_BUILD_CONFIG);
	}

	@Test
	void versionAndPatch() {
		assertEquals(40, Version.COMMIT.length());
		assertNotNull(Version.getPatch());
	}
}
