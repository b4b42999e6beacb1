/*
 * Carries a callback status, a Gson JsonElement result and an error message.
 */
package com.talnodex.plugin.bridge.model;

import com.google.gson.JsonElement;

/**
 * 用于js回调的的状态和结果
 */
public class ParamResult extends BaseParam {
    public int status = 1;
    public JsonElement result;
    public String errorMsg;

    public ParamResult(){}

    public boolean isSuccess() {
        // Status 1, the default, means success; any other value, such as 0, does not.
        return this.status == 1;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
