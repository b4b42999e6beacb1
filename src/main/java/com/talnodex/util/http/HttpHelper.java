/*
 * Performs blocking GET requests with HttpURLConnection and can turn the JSON body into Gson
 * objects; execute supplies a background pool to run them on. Every request method goes through
 * get. Network errors, non-200 statuses and parse errors are logged and come back as null, so
 * callers must treat null as failure.
 */
package com.talnodex.util.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.base.ThreadPools;
import com.talnodex.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台线程里的同步GET请求；返回{"data": ...}时可直接解析成对象或列表
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Applies separately to connecting and to each read, so a slow server can hold one call well
     * past 30 seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Hands the runnable to the shared cached pool; the blocking get methods below must run off
     * the main thread, where Android throws NetworkOnMainThreadException.
     */
    public static void execute(Runnable runnable) {
        ThreadPools.getCachedPool().execute(runnable);
    }

    /**
     * 请求url，成功时返回响应正文，失败时返回null
     */
    public static String get(Object tag, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Reading the status sends the request; any other code, including other 2xx values
            // such as 204, counts as a failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, url + " responded " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Collects the whole body in memory in 4 KB chunks and then decodes it as UTF-8,
            // whatever charset the server names.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "get " + url, e);
            return null;
        } finally {
            // Disconnect runs on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String getSync(Object tag, String url) {
        return get(tag, url);
    }

    public static String syncGet(Object tag, String url) {
        return get(tag, url);
    }

    public static String request(Object tag, String url) {
        return get(tag, url);
    }

    /**
     * unwrapData为true时解析响应中的data（为数组时取第一项），否则解析整个响应
     */
    public static <T> T requestObject(Object tag, String url, String module, Class<T> cls, boolean unwrapData) {
        String body = get(tag, url);
        if (body == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            if (unwrapData) {
                // With unwrapData, the root must be a JSON object; otherwise getAsJsonObject
                // throws, and the call logs the error and returns null.
                element = element.getAsJsonObject().get("data");
                if (element != null && element.isJsonArray()) {
                    JsonArray array = element.getAsJsonArray();
                    // For example, {"data":[{"id":1},{"id":2}]} yields the first item, and
                    // {"data":[]} yields null.
                    element = array.size() > 0 ? array.get(0) : null;
                }
            }
            // A missing or JSON-null data also yields null, so null does not tell a failure apart
            // from an empty result.
            return element == null || element.isJsonNull() ? null : new Gson().fromJson(element, cls);
        } catch (RuntimeException e) {
            Logger.error(TAG, module + ": cannot parse " + url, e);
            return null;
        }
    }

    public static <T> T request(Object tag, String url, String module, Class<T> cls, boolean unwrapData) {
        return requestObject(tag, url, module, cls, unwrapData);
    }

    public static <T> T syncRequest(Object tag, String url, String module, Class<T> cls, boolean unwrapData) {
        return requestObject(tag, url, module, cls, unwrapData);
    }

    /**
     * 响应中data数组的每一项解析为cls，请求或解析失败时返回null
     */
    public static <T> List<T> fetchList(String url, String module, Class<T> cls) {
        String body = get(null, url);
        if (body == null) {
            return null;
        }
        try {
            JsonObject root = new JsonParser().parse(body).getAsJsonObject();
            JsonElement data = root.get("data");
            List<T> list = new ArrayList<>();
            // A missing or non-array data gives an empty list, while a failed request or parse
            // gives null; {"data":[{"a":1}]} gives a list of one item.
            if (data != null && data.isJsonArray()) {
                Gson gson = new Gson();
                for (JsonElement item : data.getAsJsonArray()) {
                    // One item that cannot be converted fails the whole list, because the
                    // exception leaves the loop and is caught below.
                    list.add(gson.fromJson(item, cls));
                }
            }
            return list;
        } catch (RuntimeException e) {
            Logger.error(TAG, module + ": cannot parse " + url, e);
            return null;
        }
    }
}
