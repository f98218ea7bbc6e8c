/*
 * Checks cross-type equality of objects and numbers, then NumberParser: hexadecimal and unsigned
 * text, numbers picked out of surrounding text, and printing in signed, unsigned, hexadecimal and
 * float-hex forms.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.lang.ObjectComparator;
import com.galrolia.utils.number.NumberComparator;
import com.galrolia.utils.number.parser.NumberParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class NumbersTest {

	enum Color { RED }

	@Test
	void objectsAndNumbersCompareAcrossTypes() {
		assertTrue(ObjectComparator.equals(null, null));
		assertFalse(ObjectComparator.equals(null, 1));
		// An Integer and a Double compare by value, and an enum equals its name as a string.
		assertTrue(ObjectComparator.equals(5, 5.0));
		assertTrue(ObjectComparator.equals(Color.RED, "RED"));
		assertFalse(ObjectComparator.equals("a", "b"));
		assertTrue(NumberComparator.equals(new BigDecimal("2.5"), 2.5f));
		assertTrue(NumberComparator.equals(BigInteger.TEN, (short) 10));
		// NaN is not equal to itself, as with == on doubles.
		assertFalse(NumberComparator.equals(Double.NaN, Double.NaN));
		assertTrue(NumberComparator.equals(1L, (byte) 1));
		assertTrue(NumberComparator.equals((byte) 4, (byte) 4));
		assertTrue(ObjectComparator.equals(5, (byte) 5));
		assertTrue(NumberComparator.equals2(5L, 5));
		// 1.5 differs from 1, so equals2 does not truncate before comparing.
		assertFalse(NumberComparator.equals2(1.5, 1));
	}

	@Test
	void parsesHexadecimalAndUnsigned() {
		// With the unsigned flag, 0xFFFFFFFF (4294967295) wraps to -1; without it the value is
		// past Integer.MAX_VALUE and is rejected.
		assertEquals(-1, NumberParser.parseInt("0xFFFFFFFF", true));
		assertThrows(NumberFormatException.class, () -> NumberParser.parseInt("0xFFFFFFFF", false));
		// Surrounding spaces are ignored, and 0x1a is 16 + 10 = 26.
		assertEquals(26, NumberParser.parseInt(" 0x1a ", false));
		// Each pair of hex digits after 0x gives one byte: 0A, then 1B.
		assertArrayEquals(new byte[] {0x0A, 0x1B}, NumberParser.parseHexa("0x0A1B"));
		// Without the 0x prefix the text is rejected.
		assertThrows(NumberFormatException.class, () -> NumberParser.parseHexa("0A"));
		// 65535 is 0xFFFF, which as an unsigned short wraps to -1.
		assertEquals((short) -1, NumberParser.parseShort("65535", true));
		// The 8 bits of 0xFF give -1 even with the flag false, while 0x100 needs 9 bits and is
		// rejected.
		assertEquals((byte) -1, NumberParser.parseByte("0xFF", false));
		assertThrows(NumberFormatException.class, () -> NumberParser.parseByte("0x100", false));
		// Hexadecimal text for a float is read as its IEEE 754 bits: 0x3F800000 is the bit pattern
		// of 1.0f.
		assertEquals(1.0f, NumberParser.parseFloat("0x3F800000"));
		// 18446744073709551615 is 2^64 - 1, which as an unsigned long is -1.
		assertEquals(-1L, NumberParser.parseLong("18446744073709551615", true));
		assertEquals(BigInteger.valueOf(255), NumberParser.parseBigInteger("0xFF", false));
		// BigInteger keeps the full value, with no wrap.
		assertEquals(new BigInteger("18446744073709551615"), NumberParser.parseBigInteger("18446744073709551615", true));
	}

	@Test
	void parsesNumbersInText() {
		// The first run of digits is taken; 42 rather than -42 shows the minus sign before it is
		// ignored.
		assertEquals(42, NumberParser.parseFirstInt("x-42y"));
		assertEquals(0, NumberParser.parseFirstInt("none"));
		assertEquals(12345678901L, NumberParser.parseFirstLong("id 12345678901!"));
		// A comma counts as the decimal point, and the trailing text is ignored.
		assertEquals(12.5, NumberParser.parseDouble("12,5 mm"));
		assertEquals(0.0, NumberParser.parseDouble("NaN"));
		// parseInt truncates 3.9 to 3 and joins digits across a space, so "1 2" gives 12.
		assertEquals(3, NumberParser.parseInt("3.9"));
		assertEquals(12, NumberParser.parseInt("1 2"));
		// Null and blank text give 0 instead of throwing.
		assertEquals(0, NumberParser.parseInt((String) null));
		assertEquals(0, NumberParser.parseInt("   "));
		// parseNatural stops at the first non-digit, and negative text gives 0.
		assertEquals(12, NumberParser.parseNatural("12ab34"));
		assertEquals(0, NumberParser.parseNatural("-3"));
		assertTrue(NumberParser.isNatural(4.0));
		assertFalse(NumberParser.isNatural(-1.0));
		assertFalse(NumberParser.isNatural("1.5"));
		// castNumber narrows 7.9 to int by truncation.
		assertEquals(7, NumberParser.castNumber(7.9, int.class));
	}

	@Test
	void printsNumbers() {
		// The first flag reads the value as unsigned (-1 gives 4294967295), the second picks
		// hexadecimal.
		assertEquals("4294967295", NumberParser.toString(-1, true, false));
		assertEquals("0xff", NumberParser.toString(255, false, true));
		assertEquals("255", NumberParser.toString((byte) -1, true, false));
		assertEquals("65535", NumberParser.toString((short) -1, true, false));
		assertEquals("-1", NumberParser.toString(-1L, false, false));
		// Hexadecimal output is lower case, and printing then parsing with the unsigned flag gives
		// back the same byte.
		assertEquals("0xff", NumberParser.toString((byte) -1, true, true));
		assertEquals((byte) -1, NumberParser.parseByte(NumberParser.toString((byte) -1, true, true), true));
		assertEquals("0xffff", NumberParser.toString((short) -1, true, true));
		// Floats and doubles use Java's hex float form: 0.5 is 1.0 times 2 to the -1.
		assertEquals("0x1.0p-1", NumberParser.toString(0.5f, true));
		assertEquals("0x1.0p-1", NumberParser.toString(0.5, true));
		// toHexString pads to the type's full width: 4 digits for short, 8 for int, 16 for long.
		assertEquals("0x1234", NumberParser.toHexString((short) 0x1234));
		assertEquals("0x12345678", NumberParser.toHexString(0x12345678));
		assertEquals("0x0000000123456789", NumberParser.toHexString(0x123456789L));
		// The text is read as the given type and printed as upper-case hex padded to its width
		// with no prefix; a String type returns the text unchanged.
		assertEquals("000000FF", NumberParser.primitiveToHexString("255", int.class, false));
		assertEquals("abc", NumberParser.primitiveToHexString("abc", String.class, false));
	}
}
