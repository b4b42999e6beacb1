/*
 * Logs in with a third-party platform account id and platform code, and dispatches the reply to
 * ThirdPartyLoginCallback. handleResponse parses success data as UserAccountInfo; for any failure
 * it first reports desc to onRequestError, then parses LoginError and calls one code-specific
 * method. Transport failures reach onRequestError as well, through the overridden onFailure.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.UserAccountInfo;

/**
 * 第三方账号登录
 */
public class ThirdPartyLoginRequest extends BaseNetRequest {

    public static void send(Activity activity, String thirdPartyUid, String platformCode, ThirdPartyLoginCallback callback) {
        new ThirdPartyLoginRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/thirdPartyLogin.do")
                .addParam("account", thirdPartyUid)
                .addParam("platform", platformCode)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        ThirdPartyLoginCallback callback = (ThirdPartyLoginCallback) response;
        if (callback == null) {
            return;
        }
        Gson gson = new Gson();
        if ("0".equals(result)) {
            // Success data is parsed as UserAccountInfo, whose getPhoneNumber falls back to the
            // telephone field; null data gives a null account.
            callback.onSuccess(desc, gson.fromJson(data, UserAccountInfo.class));
            return;
        }
        // Called before the specific callback for every non-zero code, so onRequestError sees
        // server rejections as well as transport failures.
        callback.onRequestError(desc);
        // An empty LoginError is used when data is absent or not an object, keeping error non-null
        // for the branches below.
        LoginError error = data == null || !data.isJsonObject() ? new LoginError() : gson.fromJson(data, LoginError.class);
        if ("2".equals(result)) {
            callback.onAccountNotBound();
        } else if ("3".equals(result) || "5".equals(result) || "8".equals(result) || "9".equals(result)) {
            // Codes 3, 5, 8 and 9 share onEntAccountConflict; the LoginError is the only detail
            // passed on.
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
            callback.onAccountChangeRequired();
        } else if ("13".equals(result)) {
            callback.onConfirmDialog(error.getEntName(), desc);
        } else if ("1".equals(result)) {
            // Code 1 becomes an alert, while unknown codes fall through to onShowMessage; both
            // receive desc.
            callback.onAlert(desc);
        } else {
            callback.onShowMessage(desc);
        }
    }

    public static abstract class ThirdPartyLoginCallback extends NetResponseHandler {

        @Override
        public void onFailure(String errorMsg) {
            onRequestError(errorMsg);
        }

        /**
         * Empty by default; override it to see every failure message.
         */
        public void onRequestError(String errorHint) {
        }

        public abstract void onSuccess(String message, UserAccountInfo userAccount);

        public abstract void onAccountNotBound();

        public abstract void onAccountChangeRequired();

        public abstract void onEntAccountConflict(LoginError result);

        public abstract void onEntCodeError(LoginError result);

        public abstract void onInviteRequired(LoginError result);

        public abstract void onEntAccountBlocked(LoginError result);

        public abstract void onEntAccountFrozen(LoginError result);

        public abstract void onShowMessage(String message);

        public abstract void onConfirmDialog(String title, String message);

        public abstract void onAlert(String message);
    }
}
