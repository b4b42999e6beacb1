/*
 * Re-checks a stored login with the server using only the account's phone number, with no Activity
 * attached, and reports the outcome through LoginCallback. validateLogin sends the request;
 * handleResponse turns each result code into one callback, and transport failures are split by
 * response code into network or server errors.
 */
package com.talnodex.user.request.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;

/**
 * 用已登录的账号重新向服务器验证登录
 */
public class LoginRequests extends BaseNetRequest {

    public static void validateLogin(String account, LoginCallback callback) {
        new LoginRequests().setResponseHandler(callback).setUrl(ApiUrls.getCheckLoginUrl())
                .addParam("telPhone", account)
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
            // A missing or non-object data field yields an empty LoginResult2 here, so onSuccess
            // never receives a null result.
            callback.onSuccess(desc, data == null || !data.isJsonObject() ? new LoginResult2() : gson.fromJson(data, LoginResult2.class));
            return;
        }
        LoginError error = data == null || !data.isJsonObject() ? new LoginError() : gson.fromJson(data, LoginError.class);
        if ("2".equals(result)) {
            callback.onAccountNotFound();
        } else if ("3".equals(result)) {
            callback.onAccountDisabled(error);
        } else if ("4".equals(result)) {
            callback.onEnterpriseDisabled(error);
        } else if ("6".equals(result)) {
            callback.onEntCodeException(error);
        } else if ("15".equals(result)) {
            callback.onDeviceMismatch(error);
        } else if ("16".equals(result)) {
            callback.onEnterpriseExpired(error);
        } else if ("1".equals(result)) {
            // Code 1 and a transport failure with a non-zero response code both end in
            // onServerError.
            callback.onServerError();
        } else {
            // Unlisted codes go to the string form of onFailure, which subclasses must implement.
            callback.onFailure(desc);
        }
    }

    public static abstract class LoginCallback extends NetResponseHandler {

        @Override
        public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
            // Response code 0 goes to onNetworkError and any other code, for example 500, to
            // onServerError; the base failure handling is not called.
            if (responseCode == 0) {
                onNetworkError();
            } else {
                onServerError();
            }
        }

        public abstract void onSuccess(String message, LoginResult2 result);

        public abstract void onNetworkError();

        public abstract void onServerError();

        public abstract void onAccountNotFound();

        public abstract void onAccountDisabled(LoginError data);

        public abstract void onEnterpriseDisabled(LoginError data);

        public abstract void onEntCodeException(LoginError data);

        public abstract void onDeviceMismatch(LoginError data);

        public abstract void onEnterpriseExpired(LoginError data);

        /**
         * Redeclared abstract so every subclass must supply the handler that handleResponse uses
         * for unlisted codes.
         */
        @Override
        public abstract void onFailure(String failReason);
    }
}
