/*
 * Registers an account by phone number, password and verification code, optionally with customer
 * and contact codes, and reports the result through RegisterCallback. register builds the form and
 * sends it; handleResponse parses a successful reply into RegisterResult or picks one failure
 * method by code, and transport failures also end in onRegisterError.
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
import com.talnodex.user.request.entity.RegisterResult;

/**
 * 手机号注册账号
 */
public class RegisterRequest extends BaseNetRequest {

    public static void register(Activity activity, String telPhone, String password, String verifyCode,
                                String customerCode, String contactCode, RegisterCallback callback) {
        // The password is sent as its MD5 digest from StringUtils2, never as entered.
        BaseNetRequest request = new RegisterRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/register.do")
                .addParam("telPhone", telPhone)
                .addParam("password", StringUtils2.md5(password))
                .addParam("verifyCode", verifyCode);
        // Optional codes are added only when non-null, so an empty string is still sent while null
        // leaves the key out entirely.
        if (customerCode != null) {
            request.addParam("customerCode", customerCode);
        }
        if (contactCode != null) {
            request.addParam("contactCode", contactCode);
        }
        request.send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        RegisterCallback callback = (RegisterCallback) response;
        if (callback == null) {
            return;
        }
        if ("0".equals(result)) {
            // Result 0 with null data hands null to onSuccess, since Gson returns null for a null
            // element.
            callback.onSuccess(new Gson().fromJson(data, RegisterResult.class));
        } else if ("2".equals(result)) {
            callback.onAccountExists();
        } else if ("3".equals(result)) {
            callback.onServerBusy();
        } else if ("14".equals(result)) {
            callback.onCodeWrong();
        } else if ("17".equals(result)) {
            callback.onDataError();
        } else {
            // Any code not listed, including 1, is reported the same way as a transport failure.
            callback.onRegisterError();
        }
    }

    public static abstract class RegisterCallback extends NetResponseHandler {

        @Override
        public void onFailure(String errorMsg) {
            onRegisterError();
        }

        public abstract void onSuccess(RegisterResult registerResult);

        public abstract void onAccountExists();

        public abstract void onServerBusy();

        public abstract void onCodeWrong();

        public abstract void onDataError();

        public abstract void onRegisterError();
    }
}
