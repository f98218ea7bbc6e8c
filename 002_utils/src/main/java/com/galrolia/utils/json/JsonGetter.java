/*
 * Reads typed values from a JSONObject by name and falls back to a default when the object is null
 * or the key is absent. The two-argument forms use the class defaults of zero, false or null. The
 * int and long readers also accept hex text. The double, boolean and string readers catch a type
 * mismatch, print its stack trace and return the default. getArray and get return null when the
 * key is absent, and the JsonConvertible list and map readers turn that null into an empty
 * collection.
 */
package com.galrolia.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGetter {

    private static final int DEFAULT_INT_VALUE = 0;
    private static final double DEFAULT_DOUBLE_VALUE = 0;
    private static final long DEFAULT_LONG_VALUE = 0L;
    private static final boolean DEFAULT_BOOLEAN_VALUE = false;
    private static final String DEFAULT_STRING_VALUE = null;

    public static int getInt(JSONObject json, String fieldName) throws NumberFormatException, JSONException {
    	return getInt(json, fieldName, DEFAULT_INT_VALUE);
    }
    
    public static int getInt(JSONObject json, String fieldName, int defaultValue) throws NumberFormatException, JSONException {
        if (json != null && json.has(fieldName)) {
            try {
                return json.getInt(fieldName);
            } catch (JSONException e) {
                String value = json.getString(fieldName);
                return Integer.parseInt(value.substring(2), 16);
            }
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject json, String fieldName) {
        return getDouble(json, fieldName, DEFAULT_DOUBLE_VALUE);
    }

    public static double getDouble(JSONObject json, String fieldName, double defaultValue) {
        if (json != null && json.has(fieldName)) {
            try {
                return json.getDouble(fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    public static boolean getBoolean(JSONObject json, String fieldName) {
        return getBoolean(json, fieldName, DEFAULT_BOOLEAN_VALUE);
    }
    
    public static boolean getBoolean(JSONObject json, String fieldName, boolean defaultValue) {
        if (json != null && json.has(fieldName)) {
            try {
                return json.getBoolean(fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String getString(JSONObject json, String fieldName) {
    	return getString(json, fieldName, DEFAULT_STRING_VALUE);
    }
    
    public static String getString(JSONObject json, String fieldName, String defaultString) {
        if (json != null && json.has(fieldName)) {
            try {
                return json.getString(fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultString;
    }

    public static JSONArray getArray(JSONObject json, String fieldName) throws JSONException {
        if (json != null && json.has(fieldName)) {
            return json.getJSONArray(fieldName);
        }
        return null;
    }
    
    /**
     * Walks nested objects one key per step, so keys "a" and "b" return obj.a.b. With no keys, obj
     * itself is returned, and a missing or non-object step throws JSONException.
     */
    public static JSONObject getJSONObject(JSONObject obj, String ... keys) throws JSONException {
    	JSONObject res = obj;
    	for(String key : keys) {
    		res = res.getJSONObject(key);
    	}
    	return res;
    }

    public static Object get(JSONObject json, String fieldName) throws JSONException {
        if (json != null && json.has(fieldName)) {
            return json.get(fieldName);
        }
        return null;
    }

	public static long getLong(JSONObject json, String fieldName, long defaultValue) throws JSONException {
		if (json != null && json.has(fieldName)) {
            try {
                return json.getLong(fieldName);
            } catch (JSONException e) {
                String value = json.getString(fieldName);
                return Long.parseLong(value.substring(2), 16);
            }
        }
        return defaultValue;
	}

	public static long getLong(JSONObject jsonObject, String fieldName) throws JSONException {
		return getLong(jsonObject, fieldName, DEFAULT_LONG_VALUE);
	}

    /**
     * An enum instance stored directly is cast without a type check. A string must match a
     * constant name exactly, case included, or Enum.valueOf throws IllegalArgumentException. Any
     * other value type gives null.
     */
    public static <E extends Enum<E>> E getEnum(Class<E> clazz, JSONObject jsonObject, String fieldName) {
        if (jsonObject != null && jsonObject.has(fieldName)) {
            Object obj = jsonObject.get(fieldName);

            if (obj.getClass().isEnum()) {
                return (E) obj;
            } else if (obj instanceof String) {
                return Enum.valueOf(clazz, (String) obj);
            }

        }
        return null;
    }
}
