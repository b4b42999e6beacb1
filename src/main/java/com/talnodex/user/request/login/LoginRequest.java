/*
 * Sends either a password login or a third-party binding request and turns the reply into calls on
 * LoginCallback. Both paths share handleResponse; the private binding flag, set only by
 * bindThirdPlatform, chooses which success method runs and which table of result codes applies to
 * failures. Every callback method has an empty default, so a listener overrides only the outcomes
 * it needs, and transport failures arrive through onLoginFailed.
 */
package com.talnodex.user.request.login;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * 账号密码登录，以及绑定第三方账号后登录。两者的回复都是登录数据，各按其结果码回调。
 */
public class LoginRequest extends BaseNetRequest {

    /**
     * False for plain logins; it must be set before send, because handleResponse reads it when the
     * reply arrives.
     */
    private boolean binding;

    public static void login(Activity activity, String account, String password, LoginCallback callback) {
        // The password is added as given; no hashing happens in this class.
        new LoginRequest().setActivity(activity).setResponseHandler(callback).setUrl(ApiUrls.getLoginUrl())
                .addParam("telPhone", account)
                .addParam("password", password)
                .send();
    }

    public static void bindThirdPlatform(Activity activity, String telPhone, String account, String verifyCode,
                                         String platformType, LoginCallback callback) {
        LoginRequest request = new LoginRequest();
        // Set on the new instance before any setter or send, so the reply to this request is read
        // with the binding code table.
        request.binding = true;
        request.setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/bindThirdPlatform.do")
                .addParam("telPhone", telPhone)
                .addParam("account", account)
                .addParam("verifyCode", verifyCode)
                .addParam("type", platformType)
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
            // Null data parses to a null result, in which case onLoginSuccess gets a null
            // enterprise code.
            LoginResult2 loginResult = gson.fromJson(data, LoginResult2.class);
            if (binding) {
                // Binding success passes the whole raw reply text, not the enterprise code, as the
                // first argument.
                callback.onSuccess(rawReply, loginResult);
            } else {
                callback.onLoginSuccess(loginResult == null ? null : loginResult.getEntCode(), loginResult);
            }
            return;
        }
        // A missing or non-object data field gives an empty LoginError, so error.getEntName() for
        // code 13 cannot throw.
        LoginError error = data == null || !data.isJsonObject() ? new LoginError() : gson.fromJson(data, LoginError.class);
        if (binding) {
            // Binding codes reuse numbers with other meanings: 2 and 3 here differ from the same
            // codes on the login path, and 14 and 17 are handled only here.
            if ("2".equals(result)) {
                callback.onPhoneNotAdmin();
            } else if ("3".equals(result)) {
                callback.onAccountInUse();
            } else if ("11".equals(result)) {
                callback.onAlreadyBound();
            } else if ("14".equals(result)) {
                callback.onCodeError();
            } else if ("17".equals(result)) {
                callback.onDataError();
            } else {
                callback.onOtherError(desc);
            }
        } else if ("1".equals(result)) {
            callback.onErrorMessage(desc);
        } else if ("2".equals(result)) {
            callback.onAccountNotFound();
        } else if ("3".equals(result)) {
            callback.onNotApplied(error);
        } else if ("4".equals(result)) {
            callback.onRemovedByAdmin(error);
        } else if ("5".equals(result) || "8".equals(result) || "9".equals(result)) {
            // Codes 5, 8 and 9 share one handler and the same LoginError.
            callback.onEnterpriseDisbanded(error);
        } else if ("6".equals(result)) {
            callback.onApplyPending(error);
        } else if ("7".equals(result)) {
            callback.onIgnored(error);
        } else if ("11".equals(result)) {
            callback.onAccountAlreadyExists();
        } else if ("13".equals(result)) {
            callback.onDetailedError(error.getEntName(), desc);
        } else if ("-1".equals(result)) {
            // Code -1 is separate from code 1: -1 reaches onServerError, 1 reaches onErrorMessage,
            // and any other unlisted code reaches onOtherError.
            callback.onServerError(desc);
        } else {
            callback.onOtherError(desc);
        }
    }

    public static abstract class LoginCallback extends NetResponseHandler {

        @Override
        public void onSuccess(String rawResponse, JSONObject json, RequestHandle handle, boolean isCache) {
            // Routes the base success event to onResponse with the raw text and parsed JSON; its
            // default does nothing.
            onResponse(rawResponse, json, handle, isCache);
        }

        @Override
        public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
            super.onFailure(responseCode, isNeedAuth, errorMsg);
            // Base failure handling runs first; doRetry is true exactly when the response code is
            // 0.
            onLoginFailed(responseCode, responseCode == 0, errorMsg);
        }

        /**
         * All methods below have empty bodies, so an outcome has no effect unless a subclass
         * overrides its method.
         */
        public void onResponse(String content, JSONObject json, RequestHandle handle, boolean isCache) {
        }

        public void onLoginSuccess(String entCode, LoginResult2 loginResult) {
        }

        public void onSuccess(String responseBody, LoginResult2 data) {
        }

        public void onErrorMessage(String msg) {
        }

        public void onAccountNotFound() {
        }

        public void onAccountAlreadyExists() {
        }

        public void onNotApplied(LoginError loginError) {
        }

        public void onApplyPending(LoginError loginError) {
        }

        public void onIgnored(LoginError loginError) {
        }

        public void onRemovedByAdmin(LoginError loginError) {
        }

        public void onEnterpriseDisbanded(LoginError loginError) {
        }

        public void onOtherError(String msg) {
        }

        public void onDetailedError(String title, String content) {
        }

        public void onServerError(String errMsg) {
        }

        public void onLoginFailed(int statusCode, boolean doRetry, String errMessage) {
        }

        public void onPhoneNotAdmin() {
        }

        public void onAccountInUse() {
        }

        public void onCodeError() {
        }

        public void onDataError() {
        }

        public void onAlreadyBound() {
        }
    }
}
