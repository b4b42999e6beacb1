/*
 * One configurable HTTP request. Setters chain to give the URL, method, parameters and callback,
 * then send builds the request parameters, picks GET or POST and issues the call on the
 * application's shared async client. A successful response is passed to the subclass's
 * parseResponse and the result goes to the callback. A failure logs the URL and status and passes
 * the raw response text to the callback. Each instance carries its own id so callers can tell
 * which request a result belongs to.
 */
package com.talnodex.base.http.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.log.Logger;

import org.apache.http.Header;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次网络请求：参数以userStr（JSON）提交，返回的文本由子类的parseResponse解析后交给回调
 */
public abstract class DefaultNetRequest {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Counter shared by all instances; the first request created in the process gets pid 1.
     */
    private static final AtomicInteger nextPid = new AtomicInteger();

    /**
     * The id is fixed at construction and passed back with every success and failure.
     */
    private final int pid = nextPid.incrementAndGet();
    private HttpCallback callback;
    private Object params;
    private String url;
    /**
     * Requests are POST unless setMethod changes this.
     */
    private int method = METHOD_POST;

    public abstract Object parseResponse(String responseContent);

    public DefaultNetRequest setCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public DefaultNetRequest setParams(Object params) {
        this.params = params;
        return this;
    }

    public DefaultNetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DefaultNetRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void send() {
        RequestParams requestParams = new UserStrRequestBuilder<Object>().setParam(params).build();
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    // Parsing runs inside the response handler, and its result is passed to the
                    // callback together with pid.
                    callback.onSuccess(pid, parseResponse(responseString));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.error("DefaultNetRequest", url + " failed, statusCode=" + statusCode);
                if (callback != null) {
                    callback.onFailure(pid, responseString);
                }
            }
        };
        // The client comes from SOSApplication.getInstance(), so the application must already
        // exist.
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        // Any method value other than METHOD_GET is sent as POST.
        if (method == METHOD_GET) {
            client.get(url, requestParams, handler);
        } else {
            client.post(url, requestParams, handler);
        }
    }
}
