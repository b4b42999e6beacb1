/*
 * Fetches the user's bound sign-in accounts for uid and entCode. On result "0" it parses the data
 * array into BindingInfo objects for onSuccess.
 */
package com.talnodex.net.settings.account.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.settings.account.entity.BindingInfo;

import java.util.List;

public class BindingStatusApi extends BaseNetRequest {

    public abstract static class StatusCallback extends NetResponse {

        public abstract void onSuccess(List<BindingInfo> result);
    }

    public static void requestBindingStatus(Activity activity, String uid, String entCode, StatusCallback callback) {
        new BindingStatusApi().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/account/bindingStatus.do")
                .addParam("uid", uid)
                .addParam("entCode", entCode)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        if (response == null) {
            return;
        }
        if ("0".equals(result)) {
            // The TypeToken keeps the element type, so Gson builds BindingInfo items rather than
            // maps. Null data gives a null list, not an empty one.
            List<BindingInfo> list = data == null ? null
                    : new Gson().<List<BindingInfo>>fromJson(data, new TypeToken<List<BindingInfo>>() {}.getType());
            ((StatusCallback) response).onSuccess(list);
        } else {
            // Other results go to the base failure method with code 0 and no auth flag, so only
            // desc carries the reason.
            response.onFailure(0, false, desc);
        }
    }
}
