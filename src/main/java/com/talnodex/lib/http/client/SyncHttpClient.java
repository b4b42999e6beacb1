/*
 * Blocking HTTP client on loopj's SyncHttpClient that turns JSON replies into HttpResult values.
 * Through newAsyncHttpRequest, every request gets its own context over the shared one, the host's
 * headers from AsyncHttpOssLibFactory, and either the request UploadStrategyManager picks or
 * loopj's default. All the typed calls go through send, which builds a text handler, runs the
 * request and returns the result the handler filled. Parsed replies and failures are also passed
 * through HttpClientManager's callbacks.
 */
package com.talnodex.lib.http.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.holder.ValueHolder;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.upload.UploadRequestFactory;
import com.talnodex.lib.http.upload.UploadStrategyManager;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Blocking client: handlers run before get and post return, and the typed calls return the
 * parsed reply. Requests are signed and go through the upload strategy like the async client's.
 */
public class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                   String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // The per-request context is also given to loopj's default request, so the fallback path
        // keeps the same separation as the strategy path.
        HttpContext requestContext = ownContext(httpContext);
        AsyncHttpRequest request = createRequest(client, requestContext, uriRequest, responseHandler);
        return request != null ? request : super.newAsyncHttpRequest(client, requestContext, uriRequest, contentType, responseHandler, context);
    }

    /**
     * A context of the request's own over the client's shared one: the shared one keeps the
     * cookies, and each request keeps its connection in its own, so that requests running at the
     * same time never read another's connection.
     */
    public static HttpContext ownContext(HttpContext shared) {
        // BasicHttpContext looks up any attribute it lacks in the parent and stores new ones in
        // itself. That is how the cookies stay shared while each connection stays with its own
        // request.
        return new BasicHttpContext(shared);
    }

    /**
     * Signs the request and returns the upload request its strategy asks for, or null.
     */
    public static AsyncHttpRequest createRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                          ResponseHandlerInterface responseHandler) {
        // Headers are appended before the strategy is asked, so a request is signed whichever path
        // ends up sending it.
        AsyncHttpOssLibFactory.getInstance().appendHeaders(uriRequest);
        UploadRequestFactory factory = UploadStrategyManager.getInstance().createUploadRequest(uriRequest);
        // A null factory means no strategy applies, and the caller falls back to loopj's own
        // request.
        return factory == null ? null : factory.createRequest(client, httpContext, uriRequest, responseHandler);
    }

    /**
     * Every typed call except the two get overloads sends a POST. The Class and TypeToken forms
     * differ only in how the data type is given.
     */
    public <T> HttpResult<T> request(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> request(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> requestForClass(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> requestByClass(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> requestSync(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> execute(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> requestForType(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> requestWithType(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> requestByType(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> post(String url, RequestParams params, Class<T> clazz) {
        return send(true, url, params, clazz);
    }

    public <T> HttpResult<T> post(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> postForType(String url, RequestParams params, TypeToken<T> type) {
        return send(true, url, params, type.getType());
    }

    public <T> HttpResult<T> get(String url, RequestParams params, Class<T> clazz) {
        return send(false, url, params, clazz);
    }

    public <T> HttpResult<T> get(String url, RequestParams params, TypeToken<T> type) {
        return send(false, url, params, type.getType());
    }

    private <T> HttpResult<T> send(boolean post, String url, RequestParams params, final Type dataType) {
        // The handler fills this object and send returns it; because the client is synchronous, it
        // is complete by the time post or get returns.
        final HttpResult<T> result = new HttpResult<>();
        final Gson gson = AppContextProvider.getGson();
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                fill(result, statusCode, responseString);
                // TypeToken.getParameterized builds HttpResponse2 of dataType, so for User.class
                // the data is parsed as a User. A reply that is not valid JSON or does not fit
                // that type leaves response null; data is then not set and no callback sees the
                // reply.
                try {
                    //noinspection unchecked
                    result.response = HttpResponse2.fromJson(gson, responseString,
                            TypeToken.getParameterized(HttpResponse2.class, dataType).getType());
                } catch (RuntimeException e) {
                    result.response = null;
                }
                if (result.response != null) {
                    result.data = new ValueHolder<>();
                    result.data.setValue(result.response.getData());
                    // Callbacks run before send returns the result to its caller.
                    HttpClientManager.getInstance().dispatchResponse(result.response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fill(result, statusCode, responseString);
                // When the handler holds no request URI, the failure is still dispatched, with a
                // null url.
                String requestUrl = getRequestURI() == null ? null : getRequestURI().toString();
                HttpClientManager.getInstance().dispatchFailure(requestUrl, statusCode, headers, throwable, responseString);
            }
        };
        if (post) {
            // With a handler argument, these calls resolve to loopj's inherited post and get, not
            // to the typed overloads here, which take a Class or a TypeToken.
            post(url, params, handler);
        } else {
            get(url, params, handler);
        }
        return result;
    }

    /**
     * statusCode and errorCode both take the HTTP status, and body and content both take the raw
     * text, so callers may read either name.
     */
    private static void fill(HttpResult<?> result, int statusCode, String responseString) {
        result.statusCode = statusCode;
        result.errorCode = statusCode;
        result.body = responseString;
        result.content = responseString;
    }
}
