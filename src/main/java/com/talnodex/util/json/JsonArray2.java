package com.talnodex.util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray的包装，取值出错时抛出JsonException
 */
public class JsonArray2 {

    private final JSONArray array;

    public JsonArray2() {
        array = new JSONArray();
    }

    public JsonArray2(String text) throws JsonException {
        try {
            array = new JSONArray(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(e);
        }
    }

    JsonArray2(JSONArray array) {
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

    public JsonObjectWrapper getObject(int index) throws JsonException {
        try {
            return new JsonObjectWrapper(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObjectWrapper getJsonObject(int index) throws JsonException {
        try {
            return new JsonObjectWrapper(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArray2 put(Object value) {
        if (value instanceof JsonObjectWrapper) {
            value = ((JsonObjectWrapper) value).raw();
        } else if (value instanceof JsonArray2) {
            value = ((JsonArray2) value).array;
        }
        array.put(value);
        return this;
    }

    public JsonArray2 add(Object value) {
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
