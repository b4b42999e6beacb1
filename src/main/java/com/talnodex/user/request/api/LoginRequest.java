/*
 * Logs in with a phone number and a password value, then turns the server's result code into calls
 * on LoginCallback. send posts the form to the login URL; handleResponse parses data as
 * LoginResult2 on success or as LoginError otherwise, and for every failure code it first calls
 * onRequestError with the server text before the code-specific method. Transport failures go
 * through LoginCallback.onFailure instead, which also ends in onRequestError.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * 手机号密码登录
 */
public class LoginRequest extends BaseNetRequest {

    public static void send(Activity activity, String telPhone, String passwordMd5, LoginCallback callback) {
        // The password argument is added unchanged; any hashing must happen before this call.
        new LoginRequest().setActivity(activity).setResponseHandler(callback).setUrl(ApiUrls.getLoginUrl())
                .addParam("telPhone", telPhone)
                .addParam("password", passwordMd5)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        LoginCallback callback = (LoginCallback) response;
        if (callback == null) {
            return;
        }
        Gson gson = new Gson();
        if ("0".equals(result)) {
            callback.onSuccess(desc, gson.fromJson(data, LoginResult2.class));
            return;
        }
        // Runs for every non-zero code, so a caller sees onRequestError and then exactly one
        // specific callback for the same reply.
        callback.onRequestError(desc);
        // A missing or non-object data field gives an empty LoginError whose getters all return
        // null, so error is never null below; for code 13 with no data, onConfirmDialog gets a
        // null title.
        LoginError error = data == null || !data.isJsonObject() ? new LoginError() : gson.fromJson(data, LoginError.class);
        if ("1".equals(result)) {
            callback.onShowMessage(StringResources.getString(R.string.mimacuowu));
        } else if ("2".equals(result)) {
            callback.onAccountNotExist();
        } else if ("3".equals(result) || "5".equals(result) || "8".equals(result) || "9".equals(result)) {
            // Four distinct codes share one handler, so the callback can tell them apart only by
            // the LoginError contents.
            callback.onEntAccountConflict(error);
        } else if ("4".equals(result)) {
            callback.onEntAccountBlocked(error);
        } else if ("6".equals(result)) {
            callback.onEntCodeError(error);
        } else if ("7".equals(result)) {
            callback.onInviteRequired(error);
        } else if ("10".equals(result)) {
            callback.onEntAccountFrozen(error);
        } else if ("11".equals(result)) {
            callback.onAccountBound();
        } else if ("12".equals(result)) {
            callback.onWarning(desc);
        } else if ("13".equals(result)) {
            callback.onConfirmDialog(error.getEntName(), desc);
        } else {
            // Unlisted codes, such as 14, show the server's desc text.
            callback.onShowMessage(desc);
        }
    }

    public static abstract class LoginCallback extends NetResponseHandler {

        @Override
        public void onStart(String requestUrl, JSONObject params, RequestHandle handle, boolean isCache) {
            onRequestStart(requestUrl, params, handle, isCache);
        }

        @Override
        public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
            // Keeps the base failure handling, then reports the message through onRequestError and
            // onLoginFailed in that order; a response code of 0 is passed as true for
            // serviceHostChecked.
            super.onFailure(responseCode, isNeedAuth, errorMsg);
            onRequestError(errorMsg);
            onLoginFailed(responseCode, responseCode == 0, errorMsg);
        }

        public void onRequestStart(String url, JSONObject params, RequestHandle handle, boolean isCache) {
        }

        public void onRequestCancel(String url, RequestHandle handle) {
        }

        public void onRequestError(String errorHint) {
        }

        public abstract void onSuccess(String message, LoginResult2 result);

        public abstract void onAlert(String message);

        public abstract void onConfirmDialog(String title, String message);

        public abstract void onEntCodeError(LoginError result);

        public abstract void onInviteRequired(LoginError result);

        public abstract void onEntAccountConflict(LoginError result);

        public abstract void onEntAccountBlocked(LoginError result);

        public abstract void onEntAccountFrozen(LoginError result);

        public abstract void onAccountNotExist();

        public abstract void onShowMessage(String message);

        public abstract void onWarning(String message);

        public abstract void onAccountBound();

        public abstract void onLoginFailed(int statusCode, boolean serviceHostChecked, String errorMessage);
    }
}
