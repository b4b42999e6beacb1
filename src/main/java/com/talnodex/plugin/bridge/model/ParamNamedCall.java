/*
 * Pairs a call name with a map of string parameters.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据名称和参数调用的JS接口参数
 */
public class ParamNamedCall extends BaseParam {

    private String name;

    /**
     * Starts as an empty HashMap; validation never looks at it, only at the name.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }
}
