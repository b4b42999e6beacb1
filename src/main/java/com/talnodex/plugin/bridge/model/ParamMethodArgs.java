/*
 * Holds a method name and an argument map with no getters; validation checks only the method name.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import java.util.Map;

public class ParamMethodArgs extends BaseParam {

    private String method;

    private Map<String,String> arguments;



    @Override
    public boolean isValid() {
         return !TextUtils.isEmpty(method) ;
    }
}
