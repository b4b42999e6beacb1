/*
 * Builder contract that turns a parameter object into async-http RequestParams through setParam,
 * then build.
 */
package com.talnodex.base.http.request;

import com.loopj.android.http.RequestParams;

public interface RequestBuilder<Param> {
    RequestBuilder setParam(Param param);

    RequestParams build();
}
