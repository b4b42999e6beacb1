/*
 * Creates an enterprise from the given phone number, real name, enterprise name and uid, and hands
 * the login data in a successful reply to CreateEntCallback. createEnt sends the form;
 * handleResponse reads the result code and calls one callback method.
 */
package com.talnodex.user.request.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.BaseUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.request.entity.CreateEntResult;

/**
 * 创建企业，成功后以返回的数据登录
 */
public class CreateEntRequest extends BaseNetRequest {

    public static void createEnt(Activity activity, String telPhone, String realName, String entName, String uid,
                                 CreateEntCallback callback) {
        new CreateEntRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/createEnt.do")
                .addParam("telPhone", telPhone)
                .addParam("name", realName)
                .addParam("entName", entName)
                .addParam("uid", uid)
                .send();
    }

    @Override
    protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
        CreateEntCallback callback = (CreateEntCallback) response;
        // Returns quietly when no callback was set, so replies to a request sent without a
        // listener are dropped.
        if (callback == null) {
            return;
        }
        if ("0".equals(result)) {
            // Gson returns null for null data, so the entCode argument becomes null instead of
            // being read from a missing object; for result 0 with data {"entCode":"E1"} the
            // callback gets "E1" and the parsed result.
            CreateEntResult entResult = new Gson().fromJson(data, CreateEntResult.class);
            callback.onSuccess(entResult == null ? null : entResult.getEntCode(), entResult);
        } else if ("2".equals(result)) {
            callback.onNameExists();
        } else if ("3".equals(result)) {
            callback.onAlreadyJoined();
        }
    }

    public static abstract class CreateEntCallback extends NetResponseHandler {

        public abstract void onSuccess(String entId, CreateEntResult entResult);

        public abstract void onNameExists();

        public abstract void onAlreadyJoined();
    }
}
