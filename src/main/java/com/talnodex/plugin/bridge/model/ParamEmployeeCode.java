package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 只包含一个员工代码的参数封装
 */
public class ParamEmployeeCode extends BaseParam {

    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }
}
