/*
 * Serializes the stored parameter to JSON with Gson and wraps it in a UTF-8 StringEntity for use
 * as a request body. setParam is expected to run first; otherwise the null param is serialized as
 * the JSON text null.
 */
package com.talnodex.base.http.request;

import com.google.gson.Gson;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Post param as Json
 */
public class JsonEntityBuilder<Param> implements EntityBuilder<Param> {
    Param param;

    @Override
    public EntityBuilder<Param> setParam(Param param) {
        this.param = param;
        return this;
    }

    @Override
    public HttpEntity toHttpEntity() {
        String str = new Gson().toJson(param);
        StringEntity httpEntity = null;
        // If the charset is rejected, the exception is only printed and this method returns null.
        try {
            httpEntity = new StringEntity(str, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }
}
