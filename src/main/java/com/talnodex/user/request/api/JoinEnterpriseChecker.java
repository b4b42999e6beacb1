/*
 * Asks the server to remind an enterprise's administrator about a pending join application,
 * identified by phone number and enterprise code, and reports the outcome through
 * JoinEnterpriseCallback. check sends the request; handleResponse turns the result code into one
 * callback.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;

/**
 * 提醒企业管理员审核加入申请
 */
public class JoinEnterpriseChecker extends BaseNetRequest {

    public static void check(Activity activity, String telPhone, String entCode, JoinEnterpriseCallback callback) {
        new JoinEnterpriseChecker().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/remindApply.do")
                .addParam("telPhone", telPhone)
                .addParam("entCode", entCode)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        JoinEnterpriseCallback callback = (JoinEnterpriseCallback) response;
        // Codes 0, 2, 3 and 4 each map to one method; code 1 and any unknown code call none. The
        // cast handler is called directly, so check needs a non-null callback whenever a listed
        // code can arrive.
        if ("0".equals(result)) {
            callback.onSuccess();
        } else if ("2".equals(result)) {
            callback.onAgreed();
        } else if ("3".equals(result)) {
            callback.onInfluenced();
        } else if ("4".equals(result)) {
            callback.onNotFound();
        }
    }

    public static abstract class JoinEnterpriseCallback extends NetResponseHandler {

        public abstract void onSuccess();

        public abstract void onAgreed();

        public abstract void onInfluenced();

        public abstract void onNotFound();
    }
}
