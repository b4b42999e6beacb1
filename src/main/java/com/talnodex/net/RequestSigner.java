package com.talnodex.net;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Marks a request with the signed-in user: uid, entCode and sessionId headers, each only when
 * the user has one.
 */
public class RequestSigner {

    public static void sign(HttpUriRequest request) {
        UserInfo user = UserInfo.getUserInfo();
        if (user == null) {
            return;
        }
        addHeader(request, "uid", user.getUid());
        addHeader(request, "entCode", user.getEntCode());
        addHeader(request, "sessionId", user.getSessionId());
    }

    private static void addHeader(HttpUriRequest request, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.setHeader(name, value);
        }
    }
}
