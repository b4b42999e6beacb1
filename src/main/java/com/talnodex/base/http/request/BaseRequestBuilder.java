/*
 * Stores the parameter for subclasses, whose build() turns it into request parameters; setParam
 * returns this so calls can be chained.
 */
package com.talnodex.base.http.request;

public abstract class BaseRequestBuilder<Param> implements RequestBuilder<Param> {
    protected Param param;

    @Override
    public RequestBuilder setParam(Param param) {
        this.param = param;
        return this;
    }
}
