/*
 * Sends a revoke command to the IM API as a POST and parses the reply into a RevokeResult.
 */
package com.talnodex.im.net.request;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.BaseUrls;
import com.talnodex.im.net.entity.RevokeCmdBody;
import com.talnodex.im.net.entity.RevokeResult;

public class RevokeRequest extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        // Any parse failure, such as malformed JSON or an HTML error page, yields null instead of
        // throwing, so the callback side gets null for an unreadable reply.
        try {
            return new Gson().fromJson(responseContent, RevokeResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void revoke(RevokeCmdBody body, HttpCallback<RevokeResult> callback) {
        // Callback, params, method and URL are all set on the builder before send, which starts
        // the request. The endpoint is the API base URL from BaseUrls with "im/revokeMessage.do"
        // appended.
        setCallback(callback)
                .setParams(body)
                .setMethod(METHOD_POST)
                .setUrl(BaseUrls.getApiBaseUrl() + "im/revokeMessage.do")
                .send();
    }
}
