/*
 * Holds one template's field definitions as raw JSON under its id; isValid is false for a null or
 * empty id or for missing fields.
 */
package com.talnodex.plugin.template.data;

import android.text.TextUtils;

import com.google.gson.JsonElement;

/**
 * 一个模板的字段定义
 */
public class TemplateFieldsDto {
    public String templateId;
    public JsonElement templateFields;

    public boolean isValid() {
        return !TextUtils.isEmpty(templateId) && templateFields != null;
    }
}
