/*
 * Holds one form record as public fields, with a summary carrying its template and a view of
 * key/value form fields. Two records are equal only when both are new or both are saved: new ones
 * (empty detailId) compare by id, saved ones by detailId.
 */
package com.talnodex.plugin.template.data;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.db.entity.ScheduleTemplate;

import java.util.List;

public class FormDetail {
    public String detailId;
    public String createTime;
    public String empCode;
    public String empName;
    public String empIcon;
    public FormDetailSummary summary = new FormDetailSummary();
    /**
     * Starts as an empty JSON object rather than null.
     */
    public JsonElement content = new JsonObject();
    public String status;
    public JsonElement extend;

    public String id;
    public String templateId;
    public String templateType;

    @Override
    public boolean equals(Object o) {
        if (o instanceof FormDetail) {
            FormDetail other = (FormDetail) o;
            if (isNew() == other.isNew()) {
                if (isNew()) {
                    return other.id.equals(id);
                } else {
                    return other.detailId.equals(detailId);
                }
            }
        }
        return false;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one marks the record as not
     * yet saved.
     */
    public boolean isNew() {
        return TextUtils.isEmpty(detailId);
    }

    public static class FormDetailSummary {
        public ScheduleTemplate template = new ScheduleTemplate();
        public FormDetailView view;

    }

    public static class FormDetailView {
        public int commentCount;
        public String customerCode, customerName;
        public List<FormDetailField> forms;
        public boolean isMore;
    }

    public static class FormDetailField {
        public String key;
        public String value;
    }
}
