/*
 * Keeps template form details in the local detail table and announces changes to them.
 * onTemplateSelected applies incoming add or delete requests item by item, matching rows by
 * template type and detail id. saveDetail handles only unsubmitted forms without a server detail
 * id. It stores such a form as a local draft, keeps that one row among the drafts for the same
 * template id and deletes the rest. For each of these rows it posts an add or delete request
 * through TemplateManager. Draft ids passed in are row ids of this detail table.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class TemplateDetailHandler extends TemplateHandler {

    private static final String TAG = TemplateDetailHandler.class.getSimpleName();

    @Override
    public void onTemplateSelected(TemplateActionRequest request) {
        Logger.debug(TAG, "onNotifyChange runs...");
        String templateType = request.type;
        // Each parsed item is deleted or upserted depending on the request action; upserts pass no
        // draft id, so rows are matched by type and detail id.
        List<FormDetail> temps = request.parseItems(FormDetail.class);
        for (FormDetail template : temps) {
            if (request.isDelete()) {
                delete(template);
            }
            else {
                saveDetailToDb(null, template);
            }
        }
    }

    /**
     * Removes every row with this type and detail id in one query.
     */
    private void delete(FormDetail detail) {
        DeleteQuery<ScheduleTemplateDetail> result = templateDetailDao.queryBuilder()
                .where(TemplateDetailDao.Properties.TemplateType.eq(detail.templateType), TemplateDetailDao.Properties.DetailId.eq(detail.detailId))
                .buildDelete();

        // forCurrentThread gives a query instance usable on the calling thread; entities already
        // loaded stay in the DAO's identity scope.
        result.forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the first row for this type and detail id, or null when detailId is empty or nothing
     * matches.
     */
    private ScheduleTemplateDetail queryDetail(String templateType, String detailId) {
        ScheduleTemplateDetail dbDetail = null;
        if (!TextUtils.isEmpty(detailId)) {
            QueryBuilder<ScheduleTemplateDetail> queryBuilder = templateDetailDao.queryBuilder()
                    .where(TemplateDetailDao.Properties.TemplateType.eq(templateType),
                            TextUtils.isEmpty(detailId) ? TemplateDetailDao.Properties.DetailId.isNull()
                                    : TemplateDetailDao.Properties.DetailId.eq(detailId));
            List<ScheduleTemplateDetail> dbItems = queryBuilder.list();
            if (dbItems.size() > 0) {
                dbDetail = dbItems.get(0);
            }
        }
        return dbDetail;
    }

    private ScheduleTemplateDetail loadDetail(long id) {
        return templateDetailDao.load(id);
    }

    /**
     * A non-empty draftId is taken as the detail row's own primary key and must be numeric;
     * otherwise the row is looked up by type and detail id.
     */
    private ScheduleTemplateDetail findDetail(String templateType, String detailId, String draftId) {
        ScheduleTemplateDetail detail;
        if (TextUtils.isEmpty(draftId)) {
            detail = queryDetail(templateType, detailId);
        }
        else {
            detail = loadDetail(Long.valueOf(draftId));
        }
        return detail;
    }

    /**
     * When a matching row is found, its id is copied so insertOrReplace overwrites that row;
     * otherwise a new row is written. A null conversion writes nothing.
     */
    private void saveDetailToDb(String draftId, FormDetail detail) {
        ScheduleTemplateDetail dbDetail = findDetail(detail.templateType, detail.detailId, draftId);
        ScheduleTemplateDetail saveItem = JsonConverter.convertWithStringFields(detail, ScheduleTemplateDetail.class);
        if (saveItem != null) {
            if (dbDetail != null) {
                saveItem.setId(dbDetail.getId());
                Logger.verbose(TAG, "update db itemId=" + dbDetail.getId());
            }
            else {
                Logger.verbose(TAG, "insert to db,item detailId=" + saveItem.getDetailId());
            }
            templateDetailDao.insertOrReplace(saveItem);
        }
        else {
            Logger.debug(TAG, "detail is null!");
        }
    }

    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, JsBridge.Callback callback) {
        Logger.debug(TAG, "handleSaveDetail runs...");
        // Submitted forms and forms that already have a server detail id are not stored here.
        if (!paramTemplateSubmit.isSubmitted() && TextUtils.isEmpty(paramTemplateSubmit.data.detailId)) {
            long oldDetailId;
            // With a draft id, that row is overwritten; without one, a fresh row is inserted and
            // its generated id becomes the row to keep.
            if (!TextUtils.isEmpty(paramTemplateSubmit.draftId)) {
                oldDetailId = Long.valueOf(paramTemplateSubmit.draftId);
                saveDetailToDb(paramTemplateSubmit.draftId, paramTemplateSubmit.data);
            }
            else {
                ScheduleTemplateDetail saveItem = JsonConverter.convertWithStringFields(paramTemplateSubmit.data, ScheduleTemplateDetail.class);
                templateDetailDao.insert(saveItem);
                oldDetailId = saveItem.getId();
            }

            // Selects every local draft of the same template, meaning rows whose detail id is null
            // or empty.
            QueryBuilder<ScheduleTemplateDetail> queryBuilder = templateDetailDao.queryBuilder()
                    .where(TemplateDetailDao.Properties.TemplateId.eq(paramTemplateSubmit.data.templateId))
                    .whereOr(TemplateDetailDao.Properties.DetailId.isNull(), TemplateDetailDao.Properties.DetailId.eq(""));

            List<ScheduleTemplateDetail> dbResult = queryBuilder.list();
            for (ScheduleTemplateDetail detail : dbResult) {
                FormDetail formDetail = JsonConverter.convertWithNonPrimitiveFields(detail, FormDetail.class);
                // Example: drafts 5 and 8 match and row 8 was just saved. Row 8 is announced as
                // add, while row 5 is deleted and announced as delete, leaving one draft for the
                // template.
                if (oldDetailId == detail.getId()) {
                    notifyChange("add", paramTemplateSubmit.templateType, formDetail);
                }
                else {
                    templateDetailDao.delete(detail);
                    notifyChange("delete", paramTemplateSubmit.templateType, formDetail);
                }
            }
        }
    }

    /**
     * Wraps the single detail in a one-element JSON array and hands the request to TemplateManager
     * for delivery.
     */
    private void notifyChange(String action, String templateType, FormDetail tempDetail) {
        TemplateActionRequest request = new TemplateActionRequest();
        request.action = action;
        request.type = templateType;
        List<FormDetail> items = new ArrayList<FormDetail>();
        items.add(tempDetail);
        request.setItems(new Gson().toJsonTree(items, new TypeToken<List<FormDetail>>() {
        }.getType()));
        TemplateManager.getInstance().postEvent(request);
    }

    /**
     * Uses the same lookup as saves: by row id when a draft id is given, else by type and detail
     * id.
     */
    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft paramDetailDraft) {
        FormDetail ans = null;
        ScheduleTemplateDetail dbDetail = findDetail(paramDetailDraft.templateType, paramDetailDraft.detailId, paramDetailDraft.draftId);
        // "examine" details are only returned when a draft id is given
        if (dbDetail != null && (!TextUtils.isEmpty(paramDetailDraft.draftId) || !"examine".equals(paramDetailDraft.templateType))) {
            ans = JsonConverter.convertWithNonPrimitiveFields(dbDetail, FormDetail.class);
        }
        return ans;
    }

    /**
     * An unparsable id leaves detailId at -1 for the load below.
     */
    @Override
    public void deleteDraft(String templateType, String id) {
        if (!TextUtils.isEmpty(id)) {
            long detailId = -1;
            try {
                detailId = Long.valueOf(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ScheduleTemplateDetail detail = loadDetail(detailId);
            if (detail != null) {
                // The delete is limited to rows of this type that are still local drafts, so a row
                // with a server detail id stays in the table while the delete event is still
                // posted.
                QueryBuilder<ScheduleTemplateDetail> queryBuilder = templateDetailDao.queryBuilder()
                        .where(TemplateDetailDao.Properties.TemplateType.eq(templateType),
                                TemplateDetailDao.Properties.Id.eq(Long.valueOf(id)))
                        .whereOr(TemplateDetailDao.Properties.DetailId.isNull(), TemplateDetailDao.Properties.DetailId.eq(""));
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                // The bulk delete leaves the entity attached, so it is detached here to drop it
                // from the DAO's identity scope.
                templateDetailDao.detach(detail);
                notifyChange("delete", templateType, JsonConverter.convertWithNonPrimitiveFields(detail, FormDetail.class));
            }
            else {
                Logger.error(TAG, StringResources.getString(R.string.shanchucaogaoshibai_dra) + id + ", templateType=" + templateType);
            }
        }
    }
}
