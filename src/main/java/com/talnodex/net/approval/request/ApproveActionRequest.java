/*
 * Sends one approval action to the approve-handle URL and, when the server result is "0", passes
 * the reply data, parsed as ApproveResult, to the caller's callback.
 */
package com.talnodex.net.approval.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.approval.entity.ApproveResult;

/**
 * Agrees to, rejects or transfers an approval; the callback hears only a successful action.
 */
public class ApproveActionRequest extends BaseNetRequest {

    public abstract static class Callback extends NetResponse {

        public abstract void onResult(ApproveResult data);
    }

    /**
     * All four values go as request parameters; submit returns at once, and the reply arrives
     * later through handleResponse.
     */
    public static void submit(Activity activity, String detailId, String flowStatus, String reason, String transfer, Callback callback) {
        new ApproveActionRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(ApiUrls.getApproveHandleUrl())
                .addParam("detailId", detailId)
                .addParam("flowStatus", flowStatus)
                .addParam("reason", reason)
                .addParam("transfer", transfer)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // A null handler is skipped, and missing data gives onResult(null) instead of a parse. The
        // cast relies on the handler being this class's Callback, as submit sets it.
        if (response != null && "0".equals(result)) {
            ((Callback) response).onResult(data == null ? null : new Gson().fromJson(data, ApproveResult.class));
        }
    }
}
