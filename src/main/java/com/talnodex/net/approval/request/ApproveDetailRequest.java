/*
 * Loads one approval's details by detail id. A "0" result is parsed into ApproveDetailResult for
 * onSuccess, and any other result goes to onFailure with its code and description.
 */
package com.talnodex.net.approval.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.approval.entity.ApproveDetailResult;

public class ApproveDetailRequest extends BaseNetRequest {

    public abstract static class Callback extends NetResponse {

        public abstract void onSuccess(ApproveDetailResult data);

        /**
         * Empty by default, so callers that only care about success need not override it.
         */
        public void onFailure(String errorCode, String error) {
        }
    }

    public static void load(Activity activity, String detailId, Callback callback) {
        new ApproveDetailRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/examine/detail.do")
                .addParam("detailId", detailId)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // A missing handler ends the method here, before any parsing.
        Callback callback = (Callback) response;
        if (callback == null) {
            return;
        }
        if ("0".equals(result)) {
            callback.onSuccess(data == null ? null : new Gson().fromJson(data, ApproveDetailResult.class));
        } else {
            // Gets the non-"0" result string as the code and desc as the text.
            callback.onFailure(result, desc);
        }
    }
}
