/*
 * Holds a single name, valid only when it is non-null and non-empty.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamName extends  BaseParam{

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }
}
