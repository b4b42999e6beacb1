/*
 * Queries sales/queryApplyStatus.do for a phone number and enterprise code and routes the reply to
 * two callbacks. The top-level result picks the case: 2 and 3 go to ApplyStatusCallback as an
 * invalid code or a dissolved enterprise, while 0 with an object body reports the enterprise info
 * and then, if a result callback was given, the application status. Any other result, or 0 without
 * an object body, gets no callback from handleResponse.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.GetEntCodeInfoResultData;
import com.talnodex.user.request.entity.LoginResult2;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * 查询申请加入的企业及申请的状态。data 带 entInfo（企业信息）、status（0 未申请，1 审核中，2 已通过，
 * 3 被拒绝，4 被移出）和通过后的 loginResult。
 */
public class ApplyStatusRequest extends BaseNetRequest {

    /**
     * Optional; when it is null, only the enterprise info is reported.
     */
    private ApplyResultCallback resultCallback;

    public static void query(Activity activity, String telPhone, String entCode, ApplyStatusCallback callback,
                             ApplyResultCallback resultCallback) {
        ApplyStatusRequest request = new ApplyStatusRequest();
        request.resultCallback = resultCallback;
        // The status callback also serves as the response handler, which the cast in
        // handleResponse depends on.
        request.setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/queryApplyStatus.do")
                .addParam("telPhone", telPhone)
                .addParam("entCode", entCode)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // The cast needs the response object to be an ApplyStatusCallback, like the one set in
        // query; any other type throws ClassCastException.
        ApplyStatusCallback callback = (ApplyStatusCallback) response;
        if ("2".equals(result)) {
            callback.onInvalidEntCode();
            return;
        }
        if ("3".equals(result)) {
            callback.onDissolved();
            return;
        }
        // Other results, such as "1", stop here silently, as does a body that is missing or not a
        // JSON object.
        if (!"0".equals(result) || data == null || !data.isJsonObject()) {
            return;
        }
        Gson gson = new Gson();
        JsonObject body = data.getAsJsonObject();
        // Enterprise info and status are independent: a body with only status skips onSuccess but
        // still reports the status.
        if (body.has("entInfo")) {
            callback.onSuccess(gson.fromJson(body.get("entInfo"), GetEntCodeInfoResultData.class));
        }
        if (resultCallback == null || !body.has("status")) {
            return;
        }
        // getAsString accepts a number or a string, so a status of 2 and of "2" both match.
        String status = body.get("status").getAsString();
        if ("0".equals(status)) {
            resultCallback.onNotApplied();
        } else if ("1".equals(status)) {
            // Pending, rejected and removed pass the top-level desc, not a field of the body; a
            // status outside 0–4 reports nothing.
            resultCallback.onPending(desc);
        } else if ("2".equals(status)) {
            // If loginResult is absent, Gson returns null for the null element, and onApproved
            // receives null.
            resultCallback.onApproved(gson.fromJson(body.get("loginResult"), LoginResult2.class));
        } else if ("3".equals(status)) {
            resultCallback.onRejected(desc);
        } else if ("4".equals(status)) {
            resultCallback.onKickedOut(desc);
        }
    }

    public static abstract class ApplyStatusCallback extends NetResponseHandler {

        @Override
        public void onSuccess(String rawResponse, JSONObject json, RequestHandle handle, boolean isCache) {
            // The raw-response onSuccess is forwarded to onResponse, an empty hook, so subclasses
            // override onResponse for raw access.
            onResponse(rawResponse, json, handle, isCache);
        }

        public void onResponse(String content, JSONObject jsonObject, RequestHandle requestHandle, boolean fromNetwork) {
        }

        /**
         * Abstract, so each caller must handle the enterprise info, an invalid code and a
         * dissolved enterprise.
         */
        public abstract void onSuccess(GetEntCodeInfoResultData info);

        public abstract void onInvalidEntCode();

        public abstract void onDissolved();
    }

    public interface ApplyResultCallback {

        void onNotApplied();

        void onApproved(LoginResult2 loginResult);

        void onKickedOut(String message);

        void onPending(String message);

        void onRejected(String message);
    }
}
