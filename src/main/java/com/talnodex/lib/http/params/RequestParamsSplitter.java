package com.talnodex.lib.http.params;

import com.talnodex.lib.common.utils.ReflectUtils;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Reads the text fields and the file fields that RequestParams keeps apart.
 */
public class RequestParamsSplitter {

    private final RequestParams params;

    public RequestParamsSplitter(RequestParams params) {
        this.params = params;
    }

    public Map<String, ?> getUrlParams() {
        return (Map<String, ?>) ReflectUtils.getFieldValue(params, "urlParams");
    }

    public Map<String, ?> getFileParams() {
        return (Map<String, ?>) ReflectUtils.getFieldValue(params, "fileParams");
    }
}
