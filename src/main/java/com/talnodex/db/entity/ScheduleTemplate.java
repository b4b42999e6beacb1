/*
 * Describes a template as strings: id, code, name, description, type, icon, owning org, fixed and
 * default flags, the templateFields text and the last update time. It implements Product by
 * returning templateId from getTemplateId. It is Serializable, so an instance can be written to a
 * stream whole. The read-only aliases at the end return existing fields under other names without
 * copying them.
 */
package com.talnodex.db.entity;

public class ScheduleTemplate implements Product, java.io.Serializable {

    private String templateId;
    private String templateCode;
    private String templateName;
    private String templateDesc;
    private String templateType;
    private String templateIcon;
    private String orgCode;
    private String orgName;
    private String isFixed;
    private String isDefault;
    private String fixedType;
    /**
     * Stored as one string, which this class never parses.
     */
    private String templateFields;
    /**
     * A String, so two values compared as text are ordered character by character rather than
     * numerically unless the caller converts them.
     */
    private String lastUpdateTime;

    public ScheduleTemplate() {
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateDesc() {
        return templateDesc;
    }

    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getFixedType() {
        return fixedType;
    }

    public void setFixedType(String fixedType) {
        this.fixedType = fixedType;
    }

    public String getTemplateFields() {
        return templateFields;
    }

    public void setTemplateFields(String templateFields) {
        this.templateFields = templateFields;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns templateId, so a change to templateId changes both getId and getTemplateId.
     */
    public String getId() {
        return templateId;
    }

    /**
     * Returns templateName, the same value as getTemplateName.
     */
    public String getName() {
        return templateName;
    }

    /**
     * getIcon, getIconPath and getIconUrl all return templateIcon unchanged. They always agree,
     * and none of them builds a path or URL.
     */
    public String getIcon() {
        return templateIcon;
    }

    public String getIconPath() {
        return templateIcon;
    }

    public String getIconUrl() {
        return templateIcon;
    }
}
