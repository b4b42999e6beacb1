package com.talnodex.lib.http.handler;

/**
 * The reply under the name the template code uses.
 */
public class JsonResponse<T> extends HttpResponse2<T> {
}
