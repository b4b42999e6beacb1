/*
 * Sends the request that withdraws a pending application to join an enterprise for the given phone
 * number, then maps the server's result code onto one method of CancelApplyCallback. cancel builds
 * and sends the request; the base request later passes the reply to handleResponse, which casts
 * its handler back to the callback given to cancel.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;

/**
 * 撤销加入企业的申请
 */
public class CancelApplyRequest extends BaseNetRequest {

    public static void cancel(Activity activity, String telPhone, CancelApplyCallback callback) {
        new CancelApplyRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/cancelApply.do")
                .addParam("telPhone", telPhone)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        CancelApplyCallback callback = (CancelApplyCallback) response;
        // Codes 0, 2, 3, 4 and 5 each select one callback; any other code, such as 1, calls none
        // of them.
        if ("0".equals(result)) {
            callback.onSuccess();
        } else if ("2".equals(result)) {
            callback.onAccountNotFound();
        } else if ("3".equals(result)) {
            callback.onNotRedAccount();
        } else if ("4".equals(result)) {
            callback.onNoEnterprise();
        } else if ("5".equals(result)) {
            callback.onNotCancellable();
        }
    }

    public static abstract class CancelApplyCallback extends NetResponseHandler {

        public abstract void onSuccess();

        public abstract void onAccountNotFound();

        public abstract void onNotRedAccount();

        public abstract void onNoEnterprise();

        public abstract void onNotCancellable();
    }
}
