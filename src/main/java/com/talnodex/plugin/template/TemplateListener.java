/*
 * Callback interface that receives a template action request when a template is selected.
 */
package com.talnodex.plugin.template;

import com.talnodex.plugin.template.data.TemplateActionRequest;

/**
 * 模板处理接口
 */
public interface TemplateListener {

    void onTemplateSelected(TemplateActionRequest request);
}
