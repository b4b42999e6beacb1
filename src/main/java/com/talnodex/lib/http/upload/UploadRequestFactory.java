/*
 * Holds the UploadStrategy for building upload requests; the default createRequest returns a plain
 * AsyncHttpRequest, so only subclasses that override it change how a request runs.
 */
package com.talnodex.lib.http.upload;

import com.talnodex.lib.http.upload.entity.UploadStrategy;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 上传请求工厂
 */
public abstract class UploadRequestFactory {
    public final UploadStrategy strategy;

    public UploadRequestFactory(UploadStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 子类可覆写以创建特定的上传请求
     */
    public AsyncHttpRequest createRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest uriRequest,
                                          ResponseHandlerInterface responseHandler) {
        return new AsyncHttpRequest(client, context, uriRequest, responseHandler);
    }


}
