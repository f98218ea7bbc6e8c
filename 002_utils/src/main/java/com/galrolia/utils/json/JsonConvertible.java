/*
 * Static helpers convert between JSON arrays and Java lists, primitive arrays and maps, and the
 * single abstract toJson method makes this a functional interface. Reading goes through the
 * getList and getMap families, which apply a converter lambda to each element. Writing goes
 * through the toJsonArray overloads. Maps are stored as an array of objects, each holding a "Key"
 * and a "Value" entry, and every getMap overload funnels into the two-FunctionFromJsonKey version.
 * A null input array gives an empty collection rather than null.
 */
package com.galrolia.utils.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@FunctionalInterface
public interface JsonConvertible {

	@FunctionalInterface
	public static interface FunctionToJson<T> {
		public Object convert(T t) throws JSONException;
	}

	@FunctionalInterface
	public static interface FunctionFromJson<T> {
		public T convert(JSONObject jsonElem) throws JSONException;
	}

	/**
	 * The converter receives the enclosing object and the key name, so it chooses how to read that
	 * entry, for example getJSONObject or getJSONArray, as the getMap adapters below do.
	 */
	@FunctionalInterface
	public static interface FunctionFromJsonKey<T> {
		public T convert(JSONObject jsonElem, String key) throws JSONException;
	}

	public JSONObject toJson() throws JSONException;

	/**
	 * Each element must be a JSONObject, because getJSONObject throws JSONException otherwise;
	 * results keep array order.
	 */
	public static <T> List<T> getList(JSONArray jsonArray, FunctionFromJson<T> factory) throws JSONException {
		if (jsonArray == null) {
			return new ArrayList<>();
		}

		List<T> list = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(factory.convert(jsonArray.getJSONObject(i)));
		}

		return list;
	}

	/**
	 * Elements are added as stored, so nested values stay JSONObject or JSONArray and are not
	 * converted.
	 */
	public static List<Object> getList(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new ArrayList<>();
		}

		List<Object> list = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.get(i));
		}
		return list;
	}
	
	public static List<Integer> getIntegerList(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new ArrayList<>();
		}
		
		List<Integer> list = new ArrayList<>(jsonArray.length());
		for (int i =0; i < jsonArray.length() ; i++) {
			list.add(jsonArray.getInt(i));
		}
		
		return list;
	}

	public static List<Double> getDoubleList(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new ArrayList<>();
		}

		List<Double> list = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.getDouble(i));
		}

		return list;
	}

	/**
	 * Unlike the list readers, this returns a primitive array, and a null input gives a
	 * zero-length array.
	 */
	public static double[] getDoubleArray(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new double[0];
		}

		double[] list = new double[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			list[i] = jsonArray.getDouble(i);
		}

		return list;
	}

	public static List<String> getStringList(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new ArrayList<>();
		}

		List<String> list = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.getString(i));
		}

		return list;
	}

	/**
	 * Each entry's "Value" must be a JSONArray of objects, each turned into one U through getList,
	 * so every map value is a list.
	 */
	static <T, U> Map<T, List<U>> getMapValueList(JSONArray jsonArray, FunctionFromJson<T> factoryKey,
			FunctionFromJson<U> factoryValue) throws JSONException {
		return getMap(jsonArray, (jsonElem, key) -> factoryKey.convert(jsonElem.getJSONObject(key)), (jsonElem, key) -> getList(jsonElem.getJSONArray(key), factoryValue));
	}

	/**
	 * Both sides are read with getJSONObject, so this form only accepts entries whose key and
	 * value were written as JSON objects.
	 */
	static <T, U> Map<T, U> getMap(JSONArray jsonArray, FunctionFromJson<T> factoryKey, FunctionFromJson<U> factoryValue)
			throws JSONException {
		return getMap(jsonArray, (jsonElem, key) -> factoryKey.convert(jsonElem.getJSONObject(key)), (jsonElem, key) -> factoryValue.convert(jsonElem.getJSONObject(key)));
	}

	static <T, U> Map<T, U> getMap(JSONArray jsonArray, FunctionFromJsonKey<T> factoryKey, FunctionFromJson<U> factoryValue)
			throws JSONException {
		return getMap(jsonArray, factoryKey, (jsonElem, key) -> factoryValue.convert(jsonElem.getJSONObject(key)));
	}

	static <T, U> Map<T, U> getMap(JSONArray jsonArray, FunctionFromJson<T> factoryKey, FunctionFromJsonKey<U> factoryValue)
			throws JSONException {
		return getMap(jsonArray, (jsonElem, key) -> factoryKey.convert(jsonElem.getJSONObject(key)), factoryValue);
	}

	/**
	 * Duplicate keys overwrite earlier entries, so the last matching element in the array wins.
	 */
	static <T, U> Map<T, U> getMap(JSONArray jsonArray, FunctionFromJsonKey<T> factoryKey, FunctionFromJsonKey<U> factoryValue) throws JSONException {

		if (jsonArray == null) {
			return new HashMap<>();
		}

		Map<T, U> map = new HashMap<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonElem = jsonArray.getJSONObject(i);
			map.put(factoryKey.convert(jsonElem, "Key"), factoryValue.convert(jsonElem, "Value"));
		}

		return map;
	}

	static JSONArray toJsonArray(Iterable<? extends JsonConvertible> elems) throws JSONException {
		return toJsonArray(elems, JsonConvertible::toJson);
	}

	static <T> JSONArray toJsonArray(Iterable<T> elems, FunctionToJson<T> converter) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (T elem : elems) {
			jsonArray.put(converter.convert(elem));
		}

		return jsonArray;
	}

	/**
	 * Java picks this overload over the Iterable one when given a Collection because it is more
	 * specific; the output is the same.
	 */
	static <T> JSONArray toJsonArray(Collection<T> elems, FunctionToJson<T> converter) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (T elem : elems) {
			jsonArray.put(converter.convert(elem));
		}

		return jsonArray;
	}

	/**
	 * Each entry becomes an object with "Key" and "Value", in the map's iteration order. A null
	 * from a converter is stored as an empty string, because org.json's put with a null value
	 * removes the key instead of storing it.
	 */
	public static <T, U> JSONArray toJsonArray(Map<T, U> elems, FunctionToJson<T> converterKey, FunctionToJson<U> converterValue) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (Map.Entry<T, U> entry : elems.entrySet()) {
			JSONObject jsonElem = new JSONObject();

			Object keyVal = converterKey.convert(entry.getKey());
			Object valueVal = converterValue.convert(entry.getValue());

			jsonElem.put("Key", keyVal == null ? "" : keyVal);
			jsonElem.put("Value", valueVal == null ? "" : valueVal);

			jsonArray.put(jsonElem);
		}

		return jsonArray;
	}

	public static JSONArray toJsonArray(int[] datas) {
		JSONArray jsonArray = new JSONArray();
		for (int data : datas) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	public static JSONArray toJsonArray(double[] datas) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (double data : datas) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	public static JSONArray toJsonArray(boolean[] datas) {
		JSONArray jsonArray = new JSONArray();
		for (boolean data : datas) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	/**
	 * Elements are put as they are, so JsonConvertible items are not turned into JSONObjects here.
	 */
	public static <T> JSONArray toJsonArray(T[] datas) {
		JSONArray jsonArray = new JSONArray();
		for (T data : datas) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	public static JSONArray toJsonArray(List<String> datas) {
		JSONArray jsonArray = new JSONArray();
		for (String data : datas) {
			jsonArray.put(data);
		}
		return jsonArray;
	}
}
