/*
 * Base for handlers that save, read and delete template form data for the JS bridge, alongside
 * TemplateListener selection events. Subclasses share the template detail DAO taken from the
 * DatabaseManager singleton when they are built.
 */
package com.talnodex.plugin.template;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;

public abstract class TemplateHandler implements TemplateListener {

    protected TemplateDetailDao templateDetailDao = DatabaseManager.getInstance().getTemplateDetailDao();

    public abstract void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback);

    public abstract FormDetail getTemplateDetail(ParamDetailDraft paramDetailDraft);

    public abstract void deleteDraft(String templateType, String id);
}
