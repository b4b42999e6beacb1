/*
 * Callback contract for being told about a template action request that reports a change.
 */
package com.talnodex.plugin.template;

import com.talnodex.plugin.template.data.TemplateActionRequest;

public interface ChangeNotifyListener {

    void onNotifyChange(TemplateActionRequest request);
}
