/*
 * Holds one name and value pair.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamKeyValue extends BaseParam {

    private String name;

    private String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isValid() {
        // Only the name must be non-empty; a null or empty value still passes.
        return !TextUtils.isEmpty(name);
    }
}
