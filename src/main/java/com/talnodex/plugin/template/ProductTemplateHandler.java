/*
 * Builds the product form detail from the configuration JSON stored on the product whose code
 * equals the detail id and tags it with the product template's id. It logs both the raw config and
 * the finished detail.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.log.Logger;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;

public class ProductTemplateHandler extends TemplateHandler {
    private static final String TAG = ProductTemplateHandler.class.getSimpleName();

    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback) {

    }

    /**
     * Returns an empty string when no product matches or when its config is empty or just "{}".
     */
    private String getProductConfig(String productCode) {
        String configJSON = "";
        ProductItem category = new ProductDao().findByCode(productCode);
        if (category != null && !TextUtils.isEmpty(category.getConfigJson()) && !"{}".equals(category.getConfigJson())) {
            configJSON = category.getConfigJson();
        }
        return configJSON;
    }

    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft draft) {
        String detailId = draft.detailId;
        FormDetail formDetail = new FormDetail();
        formDetail.detailId = detailId;
        // Assumes the product template is loaded; a null template throws here.
        formDetail.templateId = TemplateManager.getInstance().getProductTemplate().getTemplateId();
        formDetail.detailId = draft.detailId;
        String configJSON = getProductConfig(detailId);
        Logger.log(TAG, "ProductTemplateHandler=" + configJSON);
        // Gson returns null for the empty string, so a product without config yields a detail
        // whose content is null, not a null detail.
        formDetail.content = new Gson().fromJson(configJSON, JsonObject.class);
        formDetail.templateType = "product";
        Logger.log(TAG, "product=" + new Gson().toJson(formDetail));
        return formDetail;
    }

    @Override
    public void deleteDraft(String templateType, String detailId) {

    }

    @Override
    public void onTemplateSelected(TemplateActionRequest templateActionRequest) {

    }
}
