/*
 * Binds a third-party account to the user and reports the outcome to a BindCallback. Result "0"
 * calls onSuccess, and any other result calls onFailure with the raw reply and the description. A
 * failure reported through NetResponse's onFailure(int, boolean, String) is forwarded to the
 * two-string onFailure as well.
 */
package com.talnodex.net.settings.account.request;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;

public class AccountBindingApi extends BaseNetRequest {

    public abstract static class BindCallback extends NetResponse {

        public abstract void onSuccess();

        /**
         * @param errorString the server's reply, or the failure's text when there was none
         */
        public abstract void onFailure(String errorString, String message);

        @Override
        public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
            // The base handling runs before forwarding; with no raw reply available, the message
            // fills both arguments.
            super.onFailure(responseCode, isNeedAuth, errorMsg);
            onFailure(errorMsg, errorMsg);
        }
    }

    /**
     * Binds the third-party account userId of platformType to the user; extra may be null.
     */
    public static void bindAccount(Activity activity, String uid, String entCode, String userId, String platformType,
                                   String nickName, String extra, BindCallback callback) {
        BaseNetRequest request = new AccountBindingApi().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/account/bind.do")
                .addParam("uid", uid)
                .addParam("entCode", entCode)
                .addParam("userId", userId)
                .addParam("type", platformType)
                .addParam("nickName", nickName);
        // A null extra is left out of the request entirely rather than sent as a parameter.
        if (extra != null) {
            request.addParam("extra", extra);
        }
        request.send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        // Without a handler there is nothing to report to.
        if (response == null) {
            return;
        }
        // Reply data is not parsed; success carries no value.
        if ("0".equals(result)) {
            ((BindCallback) response).onSuccess();
        } else {
            ((BindCallback) response).onFailure(rawReply, desc);
        }
    }
}
