/*
 * Asks the server whether the stored phone number is still logged in and reports the outcome
 * through the caller's Handler instead of a return value. The caller tells the outcomes apart by
 * msg.what: 417793 carries the HttpResponse2 on success, 417795 carries the failure content
 * string, and 417796 is sent at once with no object when no network is available.
 */
package com.talnodex.user.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 向服务器校验当前登录状态, 结果通过 Handler 发回
 */
public class LoginValidator {
    /**
     * Returns the request handle so the caller can cancel the call; it is null on the no-network
     * path, where no request is made.
     */
    public static final RequestHandle validateLogin(final Context context, final Handler mHandler) {
        RequestHandle handle = null;
        if (DateUtil.isNetworkAvailable(context)) {
            // The phone number is read from the UserInfo singleton at call time, so it reflects
            // whatever account is stored when validation starts.
            RequestParams params = new RequestParamsBuilder().put("telPhone", (Object) UserInfo.getUserInfo().getTelPhone())
                    .build();

            handle = SOSApplication.getInstance().getHttpClient()
                    .get(context, ApiUrls.getCheckLoginUrl(), params, new JsonResponseHandler() {

                        @Override
                        protected void onSuccess(Object o, String url) {
                            handleSuccess((HttpResponse2<JsonElement>) o, url);
                        }

                        protected void handleSuccess(HttpResponse2<JsonElement> resp, String url) {
                            Logger.info("LoginValidateUtil", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + url);
                            // obtainMessage ties each message to mHandler, so sendMessage delivers
                            // it on that handler's thread rather than the HTTP callback's.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = resp;
                            msg.what = 417793;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        protected void onFailure(
                                int errorCode,
                                boolean isServerReturnError,
                                String content
                        ) {
                            Logger.info("LoginValidateUtil", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + errorCode);
                            Message msg = mHandler.obtainMessage();
                            msg.obj = content;
                            msg.what = 417795;
                            mHandler.sendMessage(msg);
                        }
                    });
        } else {
            // 无网络
            Message msg = mHandler.obtainMessage();
            // Sent synchronously from the calling thread, before the method returns null.
            msg.what = 417796;
            mHandler.sendMessage(msg);

        }
        return handle;
    }
}
