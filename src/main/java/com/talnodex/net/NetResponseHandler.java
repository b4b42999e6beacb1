package com.talnodex.net;

import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * A NetResponse that also hears the raw reply and the failure message.
 */
public abstract class NetResponseHandler extends NetResponse {

    public void onSuccess(String rawResponse, JSONObject json, RequestHandle handle, boolean isCache) {
    }

    public void onFailure(String errorMsg) {
    }

    @Override
    public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
        super.onFailure(responseCode, isNeedAuth, errorMsg);
        onFailure(errorMsg);
    }
}
