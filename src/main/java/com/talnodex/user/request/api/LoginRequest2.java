/*
 * Logs in with a phone number and SMS verification code while setting a new password, and
 * dispatches the reply to LoginCallback. requestLogin encrypts the new password with StringUtils2
 * before sending; handleResponse parses success data as LoginResult2 and failure data as
 * LoginError, then picks one callback by result code. Both unknown codes and transport failures
 * end in onRequestFailed.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;

/**
 * 短信验证码登录并设置新密码
 */
public class LoginRequest2 extends BaseNetRequest {

    public static void requestLogin(Activity activity, String telPhone, String newPassword, String verifyCode, LoginCallback callback) {
        // The plain new password never goes into the form; only the output of encryptPassword
        // does.
        new LoginRequest2().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/loginByVerifyCode.do")
                .addParam("telPhone", telPhone)
                .addParam("password", StringUtils2.encryptPassword(newPassword))
                .addParam("verifyCode", verifyCode)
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
            LoginResult2 loginResult = gson.fromJson(data, LoginResult2.class);
            // The uid passed first is read from the parsed result, and is null when data is null
            // or absent.
            callback.onSuccess(loginResult == null ? null : loginResult.getUid(), loginResult);
            return;
        }
        // Falls back to an empty LoginError when data is missing or not a JSON object, so later
        // calls such as error.getEntName() never see a null error.
        LoginError error = data == null || !data.isJsonObject() ? new LoginError() : gson.fromJson(data, LoginError.class);
        if ("2".equals(result)) {
            callback.onAccountNotFound();
        } else if ("3".equals(result)) {
            callback.onNoEnterprise(error);
        } else if ("4".equals(result)) {
            callback.onAccountLocked(desc);
        } else if ("5".equals(result) || "8".equals(result)) {
            // Codes 5 and 8 share one handler, while 9 has its own, though all three receive the
            // same kind of LoginError.
            callback.onEnterpriseRequired(error);
        } else if ("9".equals(result)) {
            callback.onEnterpriseMissing(error);
        } else if ("6".equals(result)) {
            callback.onEnterpriseNotAllowed(error);
        } else if ("11".equals(result)) {
            callback.onAccountRestricted();
        } else if ("13".equals(result)) {
            callback.onConfirmRequired(error.getEntName(), desc);
        } else if ("14".equals(result)) {
            callback.onVerifyCodeWrong();
        } else if ("1".equals(result)) {
            // Each branch tests one exact string, so code 1 being checked after the others changes
            // no outcome.
            callback.onServerError(desc);
        } else {
            // Codes not listed, such as 7, 10 or 12, land in onRequestFailed with the server's
            // desc.
            callback.onRequestFailed(desc);
        }
    }

    public static abstract class LoginCallback extends NetResponseHandler {

        @Override
        public void onFailure(String errorMsg) {
            onRequestFailed(errorMsg);
        }

        public abstract void onSuccess(String uid, LoginResult2 loginResult);

        public abstract void onAccountNotFound();

        public abstract void onAccountRestricted();

        public abstract void onNoEnterprise(LoginError loginError);

        public abstract void onEnterpriseNotAllowed(LoginError loginError);

        public abstract void onEnterpriseRequired(LoginError loginError);

        public abstract void onEnterpriseMissing(LoginError loginError);

        public abstract void onVerifyCodeWrong();

        public abstract void onRequestFailed(String err);

        public abstract void onConfirmRequired(String title, String content);

        public abstract void onAccountLocked(String err);

        public abstract void onServerError(String err);
    }
}
