/*
 * Wraps an org.json JSONObject so that each failing get or put surfaces as the unchecked
 * JsonException, while the opt methods return null or a fallback instead of throwing. Nested
 * objects and arrays come back as wrappers that share the same underlying data. put unwraps
 * wrappers, so the stored tree stays plain org.json.
 */
package com.talnodex.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject的包装，取值和赋值出错时抛出JsonException
 */
public class JsonObjectWrapper {

    private final JSONObject json;

    public JsonObjectWrapper() {
        json = new JSONObject();
    }

    public JsonObjectWrapper(String text) throws JsonException {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(e);
        }
    }

    JsonObjectWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * Package-private so that JsonArrayWrapper can reach the raw object when nesting.
     */
    JSONObject raw() {
        return json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /**
     * A missing key throws JsonException; use has or the opt methods when a missing key is normal.
     */
    public Object get(String key) throws JsonException {
        try {
            return json.get(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(String key) throws JsonException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * org.json coerces here, so a value of "5" or 5.7 returns 5, while a non-numeric value throws
     * JsonException.
     */
    public int getInt(String key) throws JsonException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public long getLong(String key) throws JsonException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObjectWrapper getObject(String key) throws JsonException {
        try {
            // The returned wrapper shares this object's child, so changes made through it show up
            // here.
            return new JsonObjectWrapper(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObjectWrapper getJsonObject(String key) throws JsonException {
        return getObject(key);
    }

    public JsonArrayWrapper getJsonArray(String key) throws JsonException {
        try {
            return new JsonArrayWrapper(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObjectWrapper optJSONObject(String key) {
        // Returns null both for a missing key and for a value that is not an object.
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new JsonObjectWrapper(object);
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public Object remove(String key) {
        return json.remove(key);
    }

    public JsonObjectWrapper put(String key, Object value) throws JsonException {
        if (value instanceof JsonObjectWrapper) {
            value = ((JsonObjectWrapper) value).json;
        } else if (value instanceof JsonArrayWrapper) {
            value = ((JsonArrayWrapper) value).raw();
        }
        try {
            // Non-finite numbers such as NaN make org.json throw, which becomes JsonException.
            json.put(key, value);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        return this;
    }

    /**
     * Boxes the int and stores it through put.
     */
    public JsonObjectWrapper putInt(String key, int value) throws JsonException {
        return put(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
