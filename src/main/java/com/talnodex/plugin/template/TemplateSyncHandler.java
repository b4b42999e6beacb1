/*
 * Mirrors template action requests of type "template" into the local template table. Invalid
 * requests and other types are ignored. Each parsed template is either deleted by its id or
 * inserted or replaced, and templates with an empty id are skipped in both cases.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.TemplateDao;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.plugin.template.data.TemplateActionRequest;

import java.util.List;

public class TemplateSyncHandler implements TemplateListener {

    private TemplateDao templateDao = DatabaseManager.getInstance().getTemplateDao();

    @Override
    public void onTemplateSelected(TemplateActionRequest request) {
        if (request.isValid() && "template".equals(request.type)) {
            List<ScheduleTemplate> items = request.parseItems(ScheduleTemplate.class);
            for (final ScheduleTemplate template : items) {
                if (request.isDelete()) {
                    if (!TextUtils.isEmpty(template.getTemplateId())) {
                        // 删除模板
                        templateDao.deleteByKey(template.getTemplateId());
                    }
                    // A delete request never falls through to the save below.
                    continue;
                }

                // 保存或是更新模板
                if (!TextUtils.isEmpty(template.getTemplateId())) {
                    templateDao.insertOrReplace(template);
                }
            }
        }
    }
}
