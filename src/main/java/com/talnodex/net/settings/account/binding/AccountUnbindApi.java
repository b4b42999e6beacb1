/*
 * Sends uid, entCode and account type to the unbind endpoint; only a "0" result calls onUnbound,
 * and no reply data is read.
 */
package com.talnodex.net.settings.account.binding;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;

/**
 * Removes a bound sign-in account; the callback hears only a successful removal.
 */
public class AccountUnbindApi extends BaseNetRequest {

    public abstract static class UnbindCallback extends NetResponse {

        public abstract void onUnbound();
    }

    /**
     * Returns right after sending; the outcome arrives through handleResponse.
     */
    public static void unbind(Activity activity, String uid, String entCode, String type, UnbindCallback callback) {
        new AccountUnbindApi().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/account/unbind.do")
                .addParam("uid", uid)
                .addParam("entCode", entCode)
                .addParam("type", type)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // The reply's data is ignored, and a non-"0" result or a null handler produces no call
        // here.
        if (response != null && "0".equals(result)) {
            ((UnbindCallback) response).onUnbound();
        }
    }
}
