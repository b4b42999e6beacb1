/*
 * Names a method together with its string-to-string arguments.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import java.util.Map;

public class ParamMethod extends BaseParam{
    private String method;

    private Map<String,String> arguments;

    public String getMethod() {
        return method;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }

    @Override
    public boolean isValid() {
        // Requires a method name and a non-null map; an empty map still passes.
        return  !TextUtils.isEmpty(method) && arguments!=null;
    }
}
