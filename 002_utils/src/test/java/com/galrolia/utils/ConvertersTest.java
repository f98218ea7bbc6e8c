/*
 * Checks byte-array conversion of primitives in both byte orders, reads from a ByteBuffer, hex
 * dumps, the display converters for doubles and the duration formatters of DateUtils. Each test
 * feeds known values and compares the exact output, mostly as round trips.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolia.utils.converter.ByteArrayConverter;
import com.galrolia.utils.converter.ByteConverter;
import com.galrolia.utils.converter.DoubleConverter;
import com.galrolia.utils.date.DateUtils;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ConvertersTest {

	@Test
	void primitivesRoundTripInBothByteOrders() {
		// true means little-endian: 258 is 0x0102, written 1,2 without the flag and 2,1 with it,
		// and reading 1,2 little-endian gives 0x0201 = 513.
		assertArrayEquals(new byte[] {1, 2}, ByteArrayConverter.toByteArray((short) 258, false));
		assertArrayEquals(new byte[] {2, 1}, ByteArrayConverter.toByteArray((short) 258, true));
		assertEquals(513, ByteArrayConverter.toShort(new byte[] {1, 2}, true));
		assertEquals(-123456789, ByteArrayConverter.toInt(ByteArrayConverter.toByteArray(-123456789, true), true));
		assertEquals(Long.MIN_VALUE + 7, ByteArrayConverter.toLong(ByteArrayConverter.toByteArray(Long.MIN_VALUE + 7, false), false));
		assertEquals(1.5f, ByteArrayConverter.toFloat(ByteArrayConverter.toByteArray(1.5f, true), true));
		// The cast to Object picks the overload that converts by runtime type: a Long gives eight
		// bytes and null gives an empty array.
		assertEquals(-2.25, ByteArrayConverter.toDouble(ByteArrayConverter.toByteArray((Object) (-2.25), true), true));
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 5}, ByteArrayConverter.toByteArray((Object) 5L, false));
		assertArrayEquals(new byte[] {5, 0, 0, 0, 0, 0, 0, 0}, ByteArrayConverter.toByteArray((Object) 5L, true));
		assertArrayEquals(new byte[0], ByteArrayConverter.toByteArray((Object) null, false));
	}

	@Test
	void bufferReadsReverseOnlyEachValue() {
		// The int is read reversed from the first four bytes, 1,0,0,0 giving 1, and the buffer
		// moves on; the short 0,2 is then read in the buffer's order as 2, so the flag reverses
		// only that value and not the buffer.
		ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 0, 0, 0, 0, 2});
		assertEquals(1, ByteArrayConverter.getInt(buffer, true));
		assertEquals(2, ByteArrayConverter.getShort(buffer, false));
	}

	@Test
	void bytesToHex() {
		// Each byte is written as two upper-case hex digits followed by the separator, even after
		// the last; the offset-and-length form writes only the byte at index 1.
		assertEquals("0A FF ", ByteConverter.bytesToHex(new byte[] {0x0A, (byte) 0xFF}, " "));
		assertEquals("FF", ByteConverter.bytesToHex(new byte[] {0x0A, (byte) 0xFF}, 1, 1, ""));
		// 33 zero bytes with the line-break flag: the first newline comes after 32 bytes, at 64
		// hex characters.
		String long32 = ByteConverter.bytesToHex(new byte[33], "", true);
		assertEquals(64, long32.indexOf('\n'));
	}

	@Test
	void doubleConverters() {
		// IDENTITY returns its input unchanged.
		assertEquals(0.3, DoubleConverter.IDENTITY.toDisplayedValue(0.3));
		// Built with 0.25, it maps displayed 0.5 to 0.25, keeps 0 and 1 fixed, and
		// toDisplayedValue undoes fromDisplayedValue.
		DoubleConverter exp = new DoubleConverter.ExponantialConverter(0.25);
		assertEquals(0.25, exp.fromDisplayedValue(0.5), 1e-12);
		assertEquals(0, exp.fromDisplayedValue(0), 1e-12);
		assertEquals(1, exp.fromDisplayedValue(1), 1e-12);
		assertEquals(0.7, exp.toDisplayedValue(exp.fromDisplayedValue(0.7)), 1e-12);
	}

	@Test
	void durationsAsText() {
		// 3725 s is 1 h, 2 min and 5 s; units after the first take two digits, leading zero units
		// are dropped, and the separator goes between units.
		assertEquals("1h02min05s", DateUtils.convertToSecondString(3725, ""));
		assertEquals("1min 05s", DateUtils.convertToSecondString(65, " "));
		assertEquals("7s", DateUtils.convertToSecondString(7, ""));
		assertEquals("1min01s005ms", DateUtils.convertToMillisecondString(61005, ""));
		assertEquals("12ms", DateUtils.convertToMillisecondString(12, ""));
		// Units between the first and last non-zero ones are kept as zeros, trailing zero units
		// are dropped, 0 gives 0s and a null separator acts as empty.
		assertEquals("01h00min00s005ms", DateUtils.convertTimeNoPadding(3600005, null));
		assertEquals("01min", DateUtils.convertTimeNoPadding(60000, " "));
		assertEquals("0s", DateUtils.convertTimeNoPadding(0, ""));
		// convertTime pads every unit, hours included, and always writes all four.
		assertEquals("00h:00min:00s:005ms", DateUtils.convertTime(5, ":"));
		assertEquals(23, DateUtils.getDate().length());
	}
}
