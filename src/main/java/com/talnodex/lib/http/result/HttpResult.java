package com.talnodex.lib.http.result;

import com.talnodex.lib.common.holder.ValueHolder;
import com.talnodex.lib.http.handler.HttpResponse2;

/**
 * Outcome of a blocking request. Success means the server answered with a 2xx status; response
 * is then the parsed reply, or null when the body was not the expected JSON. body and content are
 * the raw text, also on failure; statusCode and errorCode are the HTTP status, 0 without one.
 */
public class HttpResult<T> {

    public int statusCode;

    public int errorCode;

    public String body;

    public String content;

    public HttpResponse2<T> response;

    public ValueHolder<T> data;

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public boolean isOk() {
        return isSuccess();
    }

    public boolean isRequestOk() {
        return isSuccess();
    }

    public boolean isRequestSuccess() {
        return isSuccess();
    }
}
