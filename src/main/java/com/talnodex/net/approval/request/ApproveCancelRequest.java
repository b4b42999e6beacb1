/*
 * Posts a detail id to the examine cancel endpoint and passes the data of a "0" reply, parsed as
 * ApproveResult, to the callback.
 */
package com.talnodex.net.approval.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.approval.entity.ApproveResult;

/**
 * Withdraws an approval; the callback hears only a successful withdrawal.
 */
public class ApproveCancelRequest extends BaseNetRequest {

    public abstract static class Callback extends NetResponse {

        public abstract void onResult(ApproveResult data);
    }

    /**
     * The request is built and sent here, and handleResponse runs when the reply comes back.
     */
    public static void cancel(Activity activity, String detailId, Callback callback) {
        new ApproveCancelRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/examine/cancel.do")
                .addParam("detailId", detailId)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // Null data yields onResult(null); the cast relies on the handler being this class's
        // Callback, as cancel sets it.
        if (response != null && "0".equals(result)) {
            ((Callback) response).onResult(data == null ? null : new Gson().fromJson(data, ApproveResult.class));
        }
    }
}
