/*
 * Checks JSON conversion three ways: JsonConverter turning an object graph, inherited and nested
 * fields included, into a JSONObject tagged with its class name and back; JsonConvertible turning
 * int and double arrays, lists and maps into JSONArrays and back; and JsonGetter reading typed
 * values with defaults, hexadecimal text and nested paths.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galrolia.utils.json.JsonConverter;
import com.galrolia.utils.json.JsonConvertible;
import com.galrolia.utils.json.JsonGetter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JsonTest {

	public enum Mode { FAST, SLOW }

	/**
	 * Gives Sample an inherited protected field, so the round trip also covers superclass fields.
	 */
	public static class Base {
		protected int count;
	}

	/**
	 * Holds a field of each kind the converter is tested on: primitives, a wrapper, a string, an
	 * enum, two arrays and a nested object of its own class.
	 */
	public static class Sample extends Base {
		private double ratio;
		private String name;
		private Mode mode;
		private String[] tags;
		private int[] counts;
		private Sample child;
		private Long total;

		public Sample() {
		}
	}

	@Test
	void objectRoundTripThroughJsonText() {
		Sample sample = new Sample();
		sample.count = 4;
		sample.ratio = 2.0;
		sample.name = "n";
		sample.mode = Mode.SLOW;
		sample.tags = new String[] {"a", "b"};
		sample.counts = new int[] {1, 2};
		sample.child = new Sample();
		sample.child.name = "c";
		sample.total = 5L;
		// The "class" key holds the full class name; JSON without it makes fromJson return null,
		// as the last assertion shows.
		JSONObject json = (JSONObject) JsonConverter.toJson(sample);
		assertEquals(Sample.class.getName(), json.getString("class"));
		assertEquals(Mode.SLOW, ((Sample) JsonConverter.fromJson(json)).mode);

		// Printing and parsing the JSON again means fromJson works from the values org.json reads
		// from text, not from the objects toJson put in.
		Sample back = (Sample) JsonConverter.fromJson(new JSONObject(json.toString()));
		assertEquals(4, back.count);
		assertEquals(2.0, back.ratio);
		assertEquals(Mode.SLOW, back.mode);
		assertArrayEquals(new String[] {"a", "b"}, back.tags);
		assertArrayEquals(new int[] {1, 2}, back.counts);
		assertEquals("c", back.child.name);
		assertEquals(5L, back.total);
		// The child was built without tags, so its field stays null after the round trip instead
		// of becoming an empty array.
		assertNull(back.child.tags);
		assertNull(JsonConverter.fromJson(new JSONObject("{\"count\":1}")));
	}

	@Test
	void listsArraysAndMapsToJsonArrays() {
		JSONArray ints = JsonConvertible.toJsonArray(new int[] {1, 2});
		assertEquals(List.of(1, 2), JsonConvertible.getIntegerList(ints));
		assertArrayEquals(new double[] {0.5, 1}, JsonConvertible.getDoubleArray(JsonConvertible.toJsonArray(new double[] {0.5, 1})));
		assertEquals(List.of("x", "y"), JsonConvertible.getStringList(JsonConvertible.toJsonArray(List.of("x", "y"))));
		// A null array gives an empty list, not null.
		assertEquals(List.of(), JsonConvertible.getList(null));

		// The TreeMap fixes the order a, b, so the first entry is known to be "a".
		Map<String, Integer> map = new TreeMap<>(Map.of("a", 1, "b", 2));
		JSONArray entries = JsonConvertible.toJsonArray(map, k -> k, v -> v);
		assertEquals("a", entries.getJSONObject(0).getString("Key"));
		// The two readers receive an entry object and a member name and return the key or the
		// value from it.
		Map<String, Integer> back = JsonConvertible.getMap(entries, (j, k) -> j.getString(k), (j, k) -> j.getInt(k));
		assertEquals(map, back);

		// A lambda can stand in for JsonConvertible here because its one abstract method returns
		// the JSONObject.
		JsonConvertible item = () -> new JSONObject().put("v", 3);
		JSONArray objects = JsonConvertible.toJsonArray(List.of(item));
		assertEquals(List.of(3), JsonConvertible.getList(objects, o -> o.getInt("v")));
	}

	@Test
	void getterDefaultsAndHexadecimal() {
		JSONObject json = new JSONObject("{\"hex\":\"0x1F\",\"big\":\"0x100000000\",\"i\":7,\"s\":\"t\",\"b\":true,\"m\":\"FAST\",\"o\":{\"p\":{\"q\":1}}}");
		// Hexadecimal text is accepted: 0x1F is 16 + 15 = 31.
		assertEquals(31, JsonGetter.getInt(json, "hex"));
		// 0x100000000 is 4294967296, past the int range, so it is read with getLong.
		assertEquals(0x100000000L, JsonGetter.getLong(json, "big"));
		assertEquals(7, JsonGetter.getInt(json, "i", 9));
		assertEquals(9, JsonGetter.getInt(json, "none", 9));
		// "s" holds "t", which is not a number, so the default 1.5 comes back instead of an
		// exception.
		assertEquals(1.5, JsonGetter.getDouble(json, "s", 1.5));
		assertEquals("t", JsonGetter.getString(json, "s"));
		assertNull(JsonGetter.getString(null, "s"));
		assertEquals(true, JsonGetter.getBoolean(json, "b"));
		assertEquals(Mode.FAST, JsonGetter.getEnum(Mode.class, json, "m"));
		// The names after the object form a path: first "o", then "p" inside it.
		assertEquals(1, JsonGetter.getJSONObject(json, "o", "p").getInt("q"));
		assertNull(JsonGetter.getArray(json, "none"));
	}
}
