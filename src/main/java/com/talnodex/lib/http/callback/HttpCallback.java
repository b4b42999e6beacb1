package com.talnodex.lib.http.callback;

import com.talnodex.lib.http.handler.HttpResponse2;

import org.apache.http.Header;

/**
 * Sees every reply before the request's own handler does. Returning true ends the chain of
 * callbacks for that reply.
 */
public interface HttpCallback {

    boolean onFailure(String url, int statusCode, Header[] headers, Throwable e, String content);

    default boolean onResponse(HttpResponse2 httpResponse) {
        return false;
    }

    default boolean onBusinessResult(HttpResponse2 httpResponse) {
        return onResponse(httpResponse);
    }
}
