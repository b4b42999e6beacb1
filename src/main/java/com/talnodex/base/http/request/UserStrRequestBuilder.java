/*
 * Sends the whole parameter as a single form field named userStr that holds the parameter's Gson
 * JSON text.
 */
package com.talnodex.base.http.request;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class UserStrRequestBuilder<Param> extends BaseRequestBuilder<Param> {

    @Override
    public RequestParams build() {
        RequestParams params = new RequestParams();
        params.put("userStr", new Gson().toJson(param));
        return params;
    }
}
