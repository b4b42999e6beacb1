/*
 * Builds a POST from chained setters and string params, sends it through the app's shared HTTP
 * client, and turns the reply into a call to handleResponse. Params sit in a JSONObject so the
 * same object can be handed to onStart, and they are copied into form params at send time. A
 * NetResponseHandler also gets the raw reply and the parsed JSON before handleResponse runs; parse
 * failures go to the failure path.
 */
package com.talnodex.net;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form POST to the API whose reply {"result", "desc", "data"} the subclass reads in
 * handleResponse. A reply that is not such JSON, or no reply, fails the response handler with
 * the status code (0 without one).
 */
public abstract class BaseNetRequest {

    private Activity activity;

    private NetResponse responseHandler;

    private String url;

    private final JSONObject params = new JSONObject();

    public BaseNetRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BaseNetRequest setResponseHandler(NetResponse responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    public BaseNetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseNetRequest addParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // Android's JSONObject rejects a null key with JSONException, which surfaces here as
            // an IllegalArgumentException carrying the key.
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    /**
     * @param result   the reply's result code, "0" for success
     * @param data     the reply's data, null when it has none
     * @param rawReply the reply as it came
     * @param desc     the reply's message
     */
    protected abstract void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc);

    public RequestHandle send() {
        RequestParams requestParams = new RequestParams();
        java.util.Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is sent as a string.
            requestParams.put(key, params.optString(key));
        }
        // A one-element array lets the anonymous handler read the handle that post returns.
        final RequestHandle[] handle = new RequestHandle[1];
        handle[0] = SOSApplication.getInstance().getHttpClient().post(activity, url, requestParams, new BaseHttpResponseHandler() {
            @Override
            public void onStart() {
                if (responseHandler != null) {
                    responseHandler.onStart(url, params, handle[0], false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String reply) {
                JSONObject json;
                JsonObject body;
                try {
                    // Parsed twice: org.json for the handler's onSuccess and Gson for the data
                    // element.
                    json = new JSONObject(reply);
                    body = new JsonParser().parse(reply).getAsJsonObject();
                } catch (JSONException | RuntimeException e) {
                    onFailure(statusCode, headers, reply, e);
                    return;
                }
                // The handler hears of success before handleResponse runs.
                if (responseHandler instanceof NetResponseHandler) {
                    ((NetResponseHandler) responseHandler).onSuccess(reply, json, handle[0], false);
                }
                JsonElement data = body.get("data");
                // An absent result or desc comes through as null rather than an empty string.
                handleResponse(responseHandler, json.optString("result", null), data == null || data.isJsonNull() ? null : data,
                        reply, json.optString("desc", null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String reply, Throwable throwable) {
                if (responseHandler != null) {
                    // The reply body wins over the exception message; e.g. status 401 with body
                    // "x" gives onFailure(401, true, "x").
                    String message = reply != null ? reply : throwable == null ? null : throwable.getMessage();
                    responseHandler.onFailure(statusCode, statusCode == 401, message);
                }
            }
        });
        return handle[0];
    }
}
