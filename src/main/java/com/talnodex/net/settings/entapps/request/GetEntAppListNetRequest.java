/*
 * Builds and sends the enterprise app list request and turns its JSON reply into callbacks.
 * fetchEntApps sets the activity, URL, callback and optional filter parameters on a new request,
 * then sends it. When the reply arrives, handleResponse casts the stored handler back to
 * EntAppListCallback and dispatches on the error code.
 */
package com.talnodex.net.settings.entapps.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.net.settings.entapps.data.EntAppListResult;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestHandle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

public class GetEntAppListNetRequest extends BaseNetRequest {

    /**
     * Marks the int parameters of fetchEntApps. With SOURCE retention it is dropped at compile
     * time, and it lists no allowed values, so it enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    @Override
    protected void handleResponse(final NetResponse response, final String errorCode,
                                  final JsonElement jsonElement, final String errorMessage2, final String errorMessage) {
        // The cast relies on fetchEntApps having set an EntAppListCallback as the handler; a
        // handler of any other type would throw ClassCastException here.
        GetEntAppListNetRequest.EntAppListCallback callback = (GetEntAppListNetRequest.EntAppListCallback) response;
        if (callback == null) {
            return;
        }

        // Code "0" means data. A Gson exception reaches onFailure with the exception message and
        // leaves result null, so nothing further runs. onDataLoaded is called only when contents
        // is non-null and non-empty; an empty page triggers no callback.
        if ("0".equals(errorCode)) {
            EntAppListResult result = null;
            try {
                result = new Gson().fromJson(jsonElement, EntAppListResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }

            if (result != null) {
                List<EntAppListResult.EntAppInfo> contents = result.getContents();
                if (!CollectionUtils.isEmpty(contents)) {
                    callback.onDataLoaded(contents);
                }
            }
        } else if ("1".equals(errorCode)) {
            callback.onNoData();
        }
    }

    /**
     * Subclasses must implement onNoData and onDataLoaded. onFailure and onSuccess are empty
     * defaults that they may override.
     */
    public static abstract class EntAppListCallback extends NetResponseHandler {

        public abstract void onNoData();

        public abstract void onDataLoaded(List<EntAppListResult.EntAppInfo> entAppInfoList);

        @Override
        public void onFailure(String errorMsg) {
        }

        @Override
        public void onSuccess(String employeeNotInDB, JSONObject jsonObject, RequestHandle requestHandle, boolean authSuccess) {

        }
    }

    /**
     * 获取应用列表
     *
     * @param activity       当前activity
     * @param filterEnabled  可用属性过滤
     * @param onlyBelongToMe 是否只显示自己的被赋予的权限
     * @param callback       回调
     */
    public static void fetchEntApps(Activity activity,
                                    @ListType int filterEnabled,
                                    @ListType int onlyBelongToMe,
                                    EntAppListCallback callback) {
        BaseNetRequest request = new GetEntAppListNetRequest().setActivity(activity).setResponseHandler(callback)
                .setUrl(ApiUrls.getEntAppListUrl());
        // Only 1 and 0 add entAppEnabled to the request; any other value, for example -1, leaves
        // the parameter out entirely.
        switch (filterEnabled) {
            case 1:
                request.addParam("entAppEnabled", "1");
                break;
            case 0:
                request.addParam("entAppEnabled", "0");
                break;
            default:
                break;
        }

        // The self parameter follows the same three-way rule: 1 or 0 is sent as given, and
        // anything else is omitted.
        switch (onlyBelongToMe) {
            case 1:
                request.addParam("self", "1");
                break;
            case 0:
                request.addParam("self", "0");
                break;
            default:
                break;
        }
        request.send();
    }
}
