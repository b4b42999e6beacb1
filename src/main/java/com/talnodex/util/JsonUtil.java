/*
 * Wraps one shared Gson for objects and lists, and org.json for speech-recognition results. Parse
 * failures are logged and give null, an empty or partial list, or partial text instead of being
 * thrown.
 */
package com.talnodex.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talnodex.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Only JsonSyntaxException becomes null here; other Gson exceptions reach the caller.
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            Logger.error("JsonUtil", "fromJson: " + json, e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            // A valid value that is not an array gives an empty list; if an item fails, items
            // converted before it stay.
            if (element != null && element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(gson.fromJson(item, cls));
                }
            }
        } catch (RuntimeException e) {
            Logger.error("JsonUtil", "parseList: " + json, e);
        }
        return list;
    }

    /**
     * 语音识别结果{"ws":[{"cw":[{"w":"词"}]}]}中取出文字
     */
    public static String parseRecognizerResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is kept and words join without separators:
                // first candidates "ab" and "cd" give "abcd". A malformed entry returns the text
                // so far.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            Logger.error("JsonUtil", "parseRecognizerResult: " + json, e);
        }
        return text.toString();
    }

    public static String parseResult(String json) {
        return parseRecognizerResult(json);
    }
}
