/*
 * Mirrors a template as exchanged with the server, with its field list kept as raw JSON, and
 * converts itself to the stored ScheduleTemplate entity through
 * JsonConverter.convertWithStringFields.
 */
package com.talnodex.plugin.template.data;

import com.google.gson.JsonElement;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.plugin.template.JsonConverter;

public class TemplateDto {
    public String templateId;
    public String templateName;
    public String templateDesc;
    public String templateType;
    public String templateIcon;
    public String orgCode;
    public String orgName;
    public String isFixed;
    /**
     * Starts at 0 rather than null.
     */
    public Integer isDefault = 0;
    public String fixedType;
    public JsonElement templateFields;
    public String lastUpdateTime;

    public ScheduleTemplate toEntity() {
        return JsonConverter.convertWithStringFields(this, ScheduleTemplate.class);
    }
}
