/*
 * Builds the contact form detail from JSON cached under the detail id and pairs it with the
 * contact template's id.
 */
package com.talnodex.plugin.template;

import com.talnodex.deprecated._customer.cache.JsonCache;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;

public class ContactTemplateHandler extends TemplateHandler {


    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback) {

    }

    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft draft) {
        String detailId = draft.detailId;
        FormDetail formDetail = new FormDetail();
        formDetail.detailId = detailId;
        // Assumes the contact template is loaded; a null template throws here.
        formDetail.templateId = TemplateManager.getInstance().getContactTemplate().getTemplateId();
        formDetail.detailId = draft.detailId;
        // Returns null when nothing is cached under the id, so callers must handle a missing
        // detail.
        if (JsonCache.isCached(formDetail.detailId)) {
            formDetail.content = JsonCache.getJson(formDetail.detailId);
            formDetail.templateType = "contact";
        } else {
            return null;
        }
        return formDetail;
    }

    @Override
    public void deleteDraft(String templateType, String detailId) {

    }

    @Override
    public void onTemplateSelected(TemplateActionRequest templateActionRequest) {

    }
}
