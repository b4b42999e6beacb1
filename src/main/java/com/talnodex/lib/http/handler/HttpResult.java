package com.talnodex.lib.http.handler;

/**
 * The reply under the name the schedule code uses; JsonResponseHandler hands it to raw handlers.
 */
public class HttpResult<T> extends HttpResponse2<T> {
}
