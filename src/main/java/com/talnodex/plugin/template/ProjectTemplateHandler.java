/*
 * Builds the project form detail from the configuration JSON of the project whose numeric id is
 * the detail id and tags it with the project template's id. It logs the raw config and the
 * finished detail.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.log.Logger;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;

public class ProjectTemplateHandler extends TemplateHandler {
    private static final String TAG = ProjectTemplateHandler.class.getCanonicalName();

    /**
     * Returns an empty string when no project matches or when its configuration is empty or "{}".
     * uid must be a decimal long; anything else, including null, makes Long.parseLong throw
     * NumberFormatException.
     */
    private String getProjectConfig(String uid) {
        String configJSON = "";
        ProjectDao dao = new ProjectDao();
        ProjectInfo projectInfo = dao.findById(Long.parseLong(uid));
        if (projectInfo != null && !TextUtils.isEmpty(projectInfo.getConfigurationJSON()) && !"{}".equals(projectInfo.getConfigurationJSON())) {
            configJSON = projectInfo.getConfigurationJSON();
        }
        return configJSON;
    }

    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback) {

    }

    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft draft) {
        String detailId = draft.detailId;
        FormDetail formDetail = new FormDetail();
        formDetail.detailId = detailId;
        // Assumes the project template is loaded; a null template throws here.
        formDetail.templateId = TemplateManager.getInstance().getProjectTemplate().getTemplateId();
        formDetail.detailId = draft.detailId;
        String configJSON = getProjectConfig(detailId);
        Logger.log(TAG, "ProjectTemplateHandler=" + configJSON);
        // An empty config string gives null content, so the detail is still returned, only without
        // content.
        formDetail.content = new Gson().fromJson(configJSON, JsonObject.class);
        formDetail.templateType = "project";
        Logger.log(TAG, "project=" + new Gson().toJson(formDetail));

        return formDetail;
    }

    @Override
    public void deleteDraft(String templateType, String detailId) {

    }

    @Override
    public void onTemplateSelected(TemplateActionRequest templateActionRequest) {

    }
}
