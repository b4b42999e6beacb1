/*
 * Builds an HTTP request body from a parameter object set beforehand through setParam.
 */
package com.talnodex.base.http.request;

import org.apache.http.HttpEntity;

public interface EntityBuilder<Param> {
    EntityBuilder<Param> setParam(Param param);

    HttpEntity toHttpEntity();
}
