/*
 * Receives a page of templates to replace or append, or an error message.
 */
package com.talnodex.plugin.template.view;

import com.talnodex.db.entity.ScheduleTemplate;

import java.util.List;

public interface TemplateListView {

    void showTemplates(List<ScheduleTemplate> templates, boolean clearOldTemplates);

    void showError(String msg);

}
