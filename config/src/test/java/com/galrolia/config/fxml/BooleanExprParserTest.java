/*
 * Checks BooleanExprParser's operator precedence, its handling of unknown identifiers and
 * constants, its rejection of malformed text, and that FxmlCheckableNode calls its listeners only
 * when the selection really changes.
 */
package com.galrolia.config.fxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class BooleanExprParserTest {

	private static boolean eval(String text, Map<String, Boolean> values) {
		// Map.get returns null for an identifier not in the map, which the parser counts as false.
		Function<String, Boolean> lookup = values::get;
		return BooleanExprParser.parse(text).evalWithFolding(lookup);
	}

	@Test
	void precedenceAndParentheses() {
		Map<String, Boolean> v = Map.of("a", true, "b", false, "c", true);
		// && binds tighter than ||: a || (b && !c) is true || false, so true; the parentheses
		// below make it true && false instead.
		assertTrue(eval("a || b && !c", v));
		assertFalse(eval("(a || b) && !c", v));
		assertTrue(eval("!!a && (false || c)", v));
		assertFalse(eval("unknown", v));
		assertTrue(eval("true", Map.of()));
		// First-use order is kept, the repeat of a and the constant true are dropped, and a dot
		// stays part of an identifier.
		assertEquals(List.of("a", "b_2", "x.y"), List.copyOf(BooleanExprParser.extractIdents("a && !(b_2 || a) || x.y || true")));
		assertEquals(Set.of(), BooleanExprParser.extractIdents("false"));
	}

	@Test
	void malformedTextIsRejected() {
		// Covers empty text, dangling and doubled operators, unbalanced parentheses, two
		// identifiers in a row, a single & and a leading digit.
		for (String text : new String[] {"", "a &&", "(a", "a)", "a b", "a & b", "!", "a || || b", "1a"}) {
			assertThrows(IllegalArgumentException.class, () -> BooleanExprParser.parse(text), text);
		}
		// Only parse judges the text: ConditionsApplier calls extractIdents outside its guard.
		assertEquals(List.of("wifi", "vpn"), List.copyOf(BooleanExprParser.extractIdents("wifi & vpn")));
	}

	@Test
	void layoutNodesTellTheirListenersOfChanges() {
		FxmlCheckableNode node = new FxmlCheckableNode("n", false);
		int[] calls = {0};
		node.addListener((changed, selected) -> calls[0] += selected ? 1 : 10);
		node.setSelected(true);
		node.setSelected(true);
		node.setSelected(false);
		// The listener adds 1 per selection and 10 per deselection; the repeated setSelected(true)
		// changes nothing, so the total is 1 + 10 = 11.
		assertEquals(11, calls[0]);
	}
}
