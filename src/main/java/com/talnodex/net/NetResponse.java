package com.talnodex.net;

import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * Receives what a BaseNetRequest goes through. A failure without a reply from the server is told
 * under both of its names.
 */
public abstract class NetResponse {

    public void onStart(String requestUrl, JSONObject params, RequestHandle handle, boolean isCache) {
    }

    public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
        onError(responseCode, isNeedAuth, errorMsg);
    }

    public void onError(int responseCode, boolean isNeedAuth, String errorMsg) {
    }
}
