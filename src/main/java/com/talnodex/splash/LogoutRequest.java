/*
 * Sends a logout as a form post built from a JSON object's fields and reports the outcome to the
 * caller's Handler as a message. send checks connectivity first and stops offline. Otherwise each
 * top-level key becomes a request parameter, the shared HTTP client posts to the logout address,
 * and its callback turns success or failure into a message.
 */
package com.talnodex.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.DateUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Posts the fields of a JSON object to the logout address. The reply reaches the handler as
 * 417793 with the raw reply, 417795 with the error content, or 417796 when offline.
 */
public class LogoutRequest {
    private final Context context;
    private final Handler handler;

    public LogoutRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Only delegates to send, so the offline check and the messages are the same.
     */
    public void sendLogout(JSONObject body) {
        send(body);
    }

    public void send(JSONObject body) {
        // Offline, no request is made, so the handler sees 417796 and nothing else for this call.
        if (!DateUtil.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(417796);
            return;
        }
        RequestParamsBuilder params = RequestParamsBuilder.create();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys are copied one level deep, and opt keeps each value's own type, so a nested
            // object or array goes to put as a single value.
            params.put(key, body.opt(key));
        }
        SOSApplication.getInstance().getHttpClient()
                .post(context, BaseUrls.getApiBaseUrl() + "sales/logout.do", params.build(), new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        handler.sendMessage(Message.obtain(handler, 417793, rawJson));
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, String content) {
                        handler.sendMessage(Message.obtain(handler, 417795, content));
                    }
                });
    }
}
