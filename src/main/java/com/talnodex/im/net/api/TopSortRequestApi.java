/*
 * Posts a top-sort request to the im/topSort.do endpoint and parses the reply with Gson into a
 * TopSortResponse. The instance itself is the request, so request configures it through chained
 * setters and sends it.
 */
package com.talnodex.im.net.api;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.BaseUrls;
import com.talnodex.im.net.entity.TopSortRequest;
import com.talnodex.im.net.entity.TopSortResponse;

public class TopSortRequestApi extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        // A reply that cannot be parsed yields null instead of an exception.
        try {
            return new Gson().fromJson(responseContent, TopSortResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void request(TopSortRequest request, HttpCallback<TopSortResponse> callback) {
        // The request object is passed as the parameters, and the URL is built from the current
        // API base URL at call time.
        setCallback(callback)
                .setParams(request)
                .setMethod(METHOD_POST)
                .setUrl(BaseUrls.getApiBaseUrl() + "im/topSort.do")
                .send();
    }
}
