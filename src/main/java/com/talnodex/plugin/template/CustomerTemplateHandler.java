/*
 * Builds the customer form detail from a CustomerDetail held in the user cache, pairing its
 * configuration JSON with the customer template's id. The lookup checks the template first, then
 * the cached entity, and returns null if either is missing.
 */
package com.talnodex.plugin.template;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detailutil.CustomerDetailUtils;
import com.talnodex.data.UserCache;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;

public class CustomerTemplateHandler extends TemplateHandler {
    private static final String TAG = CustomerTemplateHandler.class.getSimpleName();

    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback) {

    }

    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft draft) {
        FormDetail templateData = new FormDetail();
        ScheduleTemplate customerTemplate = TemplateManager.getInstance().getCustomerTemplate();
        if (null == customerTemplate) {
            return null;
        }
        templateData.templateId = customerTemplate.getTemplateId();
        templateData.detailId = draft.detailId;
        // CustomerDetailUtils derives the cache key from the detail id, so it must match the key
        // used when the CustomerDetail was stored.
        final String key = CustomerDetailUtils.buildDetailKey(templateData.detailId);
        Object customerObj = UserCache.getInstance().get(key);
        // A missing entry or any cached value that is not a CustomerDetail yields null rather than
        // a ClassCastException.
        if (null == customerObj || !(customerObj instanceof CustomerDetail)) {
            return null;
        }
        CustomerDetail customerDetail = (CustomerDetail) customerObj;
        // Parses the configuration string into a JsonObject; a null or empty string gives null
        // content, and malformed JSON throws JsonSyntaxException.
        templateData.content = new Gson().fromJson(customerDetail.getConfigurationJSON(), JsonObject.class);
        templateData.templateType = "customer";
        return templateData;
    }

    @Override
    public void deleteDraft(String templateType, String detailId) {

    }

    @Override
    public void onTemplateSelected(TemplateActionRequest templateActionRequest) {

    }
}
