/*
 * Wraps an org.json JSONArray so that callers handle only the unchecked JsonException. put and
 * getObject convert between wrappers and raw org.json values. The package-private constructor and
 * raw let JsonObjectWrapper share the same underlying array.
 */
package com.talnodex.util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray的包装，取值出错时抛出JsonException
 */
public class JsonArrayWrapper {

    private final JSONArray array;

    public JsonArrayWrapper() {
        array = new JSONArray();
    }

    /**
     * A JSONException and a NullPointerException from parsing both surface as JsonException.
     */
    public JsonArrayWrapper(String text) throws JsonException {
        try {
            array = new JSONArray(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(e);
        }
    }

    JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    JSONArray raw() {
        return array;
    }

    public int length() {
        return array.length();
    }

    public int size() {
        return array.length();
    }

    /**
     * An index outside 0 to length-1 throws JsonException.
     */
    public Object get(int index) throws JsonException {
        try {
            return array.get(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(int index) throws JsonException {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * The returned wrapper shares the element's JSONObject, so edits made through it change this
     * array.
     */
    public JsonObjectWrapper getObject(int index) throws JsonException {
        try {
            return new JsonObjectWrapper(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObjectWrapper getJsonObject(int index) throws JsonException {
        return getObject(index);
    }

    public JsonArrayWrapper put(Object value) {
        // Unwrapping means nested wrappers are stored, and later serialized, as real JSON objects
        // and arrays.
        if (value instanceof JsonObjectWrapper) {
            value = ((JsonObjectWrapper) value).raw();
        } else if (value instanceof JsonArrayWrapper) {
            value = ((JsonArrayWrapper) value).array;
        }
        array.put(value);
        return this;
    }

    public JsonArrayWrapper add(Object value) {
        return put(value);
    }

    public Object remove(int index) {
        return array.remove(index);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
