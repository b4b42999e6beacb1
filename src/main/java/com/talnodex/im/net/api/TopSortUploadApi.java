/*
 * Posts a top-sort upload to the im/uploadTopSort.do endpoint and parses the reply with Gson into
 * a TopSortUploadResponse. The instance itself is the request, so request configures it through
 * chained setters and sends it.
 */
package com.talnodex.im.net.api;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.BaseUrls;
import com.talnodex.im.net.entity.TopSortUploadRequest;
import com.talnodex.im.net.entity.TopSortUploadResponse;

public class TopSortUploadApi extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        // A reply that cannot be parsed yields null instead of an exception.
        try {
            return new Gson().fromJson(responseContent, TopSortUploadResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void request(TopSortUploadRequest request, HttpCallback<TopSortUploadResponse> callback) {
        // The upload object is passed as the parameters, and the URL is built from the current API
        // base URL at call time.
        setCallback(callback)
                .setParams(request)
                .setMethod(METHOD_POST)
                .setUrl(BaseUrls.getApiBaseUrl() + "im/uploadTopSort.do")
                .send();
    }
}
