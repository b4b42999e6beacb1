/*
 * Read-only holder of a template id and type; it does not extend BaseParam, so nothing validates
 * it.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 模板的id和类型封装
 */
public class ParamTemplate {

    private String templateId;

    private String templateType;

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateType() {
        return templateType;
    }
}
