/*
 * Holds a date display pattern, defaulting to yyyy-MM-dd, and a preset default value.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamDatePicker  extends BaseParam {

    /**
     * 日期的显示格式
     */
    private String format = "yyyy-MM-dd";

    /**
     * 默认的显示日期
     */
    private String value = "2015-04-17";


    public String getFormat() {
        return format;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        // Only the format is checked; the value is returned as is and may be empty.
        return !TextUtils.isEmpty(format);
    }
}
