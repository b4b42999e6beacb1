/*
 * Reads cached photo records from the local greenDAO template-detail table and converts each row
 * to a FormDetail through JsonConverter. Both queries keep only rows with type "photo" and a
 * non-null detail id, and add further filters only for non-empty arguments. cacheTemplate is the
 * entry point TemplateRemoteSource calls after each successful response; it passes that response's
 * data to TemplateManager.dispatchEvent. Queries return an empty list, never null, when nothing
 * matches.
 */
package com.talnodex.userdefined.photomsgs.source;

import android.text.TextUtils;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.plugin.template.JsonConverter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.photomsgs.presenter.PhotoPresenter.PhotoDataSource;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TemplateLocalSource implements PhotoDataSource {
    private TemplateDetailDao templateDao;

    public TemplateLocalSource() {
        this.templateDao = DatabaseManager.getInstance().getTemplateDetailDao();
    }

    @Override
    public List<FormDetail> queryPage(String templateId, long sysTime, int pageSize, final String customerCode,
            final String userCode) {
        // Returning an empty list instead of null lets PhotoPresenter tell "no cached records"
        // apart from a failed query.
        List<FormDetail> msgsList = new ArrayList<>();

        QueryBuilder<ScheduleTemplateDetail> builder = templateDao.queryBuilder();
        builder.where(TemplateDetailDao.Properties.Type.eq("photo")).where(TemplateDetailDao.Properties.DetailId.isNotNull
                ());
        if (!TextUtils.isEmpty(templateId)) {
            builder.where(TemplateDetailDao.Properties.TemplateId.eq(templateId));
        }
        // A sysTime of 0 means there is no cursor. Otherwise the bound is strictly less than, so a
        // cursor of 1600 excludes the record at 1600 that ended the previous page.
        if (sysTime != 0) {
            builder.where(TemplateDetailDao.Properties.CreateTime.lt(sysTime));
        }
        // userCode is matched exactly against the record's employee code.
        if (!TextUtils.isEmpty(userCode)) {
            builder.where(TemplateDetailDao.Properties.EmpCode.eq(userCode));
        }
        // The customer code is matched as a substring, so "C12" also matches "C123"; any % or _ in
        // it act as LIKE wildcards.
        if (!TextUtils.isEmpty(customerCode)) {
            builder.where(TemplateDetailDao.Properties.CustomerCode.like("%" + customerCode + "%"));
        }
        // Newest-first order with a limit gives the page the shape PhotoPresenter relies on when
        // it takes the last item as the oldest.
        builder.orderDesc(TemplateDetailDao.Properties.CreateTime);
        builder.offset(0).limit(pageSize);
        List<ScheduleTemplateDetail> templateList = builder.list();
        if (templateList != null && templateList.size() > 0) {
            for (ScheduleTemplateDetail temp : templateList) {
                FormDetail record = JsonConverter.convertWithNonPrimitiveFields(temp, FormDetail.class);
                msgsList.add(record);
            }
        }

        return msgsList;
    }

    @Override
    public List<FormDetail> queryDetail(String detailId, String templateId) {
        // Unlike queryPage, this query has no ordering, limit or time bound.
        List<FormDetail> msgsList = new ArrayList<>();

        QueryBuilder<ScheduleTemplateDetail> builder = templateDao.queryBuilder();
        builder.where(TemplateDetailDao.Properties.Type.eq("photo")).where(TemplateDetailDao.Properties.DetailId.isNotNull
                ());
        if (!TextUtils.isEmpty(templateId)) {
            builder.where(TemplateDetailDao.Properties.TemplateId.eq(templateId));
        }
        // An empty detailId adds no detail filter, so every photo row, or every row of the given
        // template, is returned.
        if (!TextUtils.isEmpty(detailId)) {
            builder.where(TemplateDetailDao.Properties.DetailId.eq(detailId));
        }
        List<ScheduleTemplateDetail> templateList = builder.list();
        if (templateList != null && templateList.size() > 0) {
            for (ScheduleTemplateDetail temp : templateList) {
                FormDetail record = JsonConverter.convertWithNonPrimitiveFields(temp, FormDetail.class);
                msgsList.add(record);
            }
        }

        return msgsList;
    }

    public static void cacheTemplate(HttpResponse2<TemplateActionRequest> response) {
        // A null response is ignored; otherwise its data is handed to
        // TemplateManager.dispatchEvent even when that data is null.
        if (response != null) {
            TemplateActionRequest request = response.getData();

            TemplateManager.getInstance().dispatchEvent(request);
        }
    }
}
