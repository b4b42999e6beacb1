/*
 * Ties a schedule and its execution id to a template, a customer code and a template detail row,
 * with its times and flags kept as strings. Alongside the plain accessors it has aliases that read
 * or write the same fields under other names. getTemplateDetail loads the linked detail from the
 * database on each call instead of holding it. That lookup goes through the DatabaseManager
 * singleton, so the database must be set up before the call.
 */
package com.talnodex.db.entity;

import com.talnodex.db.DatabaseManager;

public class ScheduleDraft {

    /**
     * A nullable Long key, separate from the string scheduleId.
     */
    private Long id;
    private String scheduleId;
    private String exeScheduleId;
    private String templateId;
    private String templateType;
    private String type;
    private String visitType;
    private String customCode;
    /**
     * Strings here, unlike Schedule's Long times, so they cannot go straight into numeric
     * comparisons.
     */
    private String startTime;
    private String endTime;
    private String execFlag;
    private String extension1;
    private String isLocation;
    private String remark;
    private String selectEnable;
    private String deleteFlag;
    private String from;
    private String submitFlag;
    /**
     * The Long key of a ScheduleTemplateDetail row, which getTemplateDetail resolves; null means
     * no linked detail.
     */
    private Long templateDetailId;

    public ScheduleDraft() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    public void setExeScheduleId(String exeScheduleId) {
        this.exeScheduleId = exeScheduleId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExecFlag() {
        return execFlag;
    }

    public void setExecFlag(String execFlag) {
        this.execFlag = execFlag;
    }

    public String getExtension1() {
        return extension1;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSelectEnable() {
        return selectEnable;
    }

    public void setSelectEnable(String selectEnable) {
        this.selectEnable = selectEnable;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public void setSubmitFlag(String submitFlag) {
        this.submitFlag = submitFlag;
    }

    public Long getTemplateDetailId() {
        return templateDetailId;
    }

    public void setTemplateDetailId(Long templateDetailId) {
        this.templateDetailId = templateDetailId;
    }

    /**
     * An alias of getCustomCode that returns the same customCode field.
     */
    public String getCustomerCode() {
        return customCode;
    }

    /**
     * Writes templateId, so it and setTemplateId overwrite each other and the last call wins.
     */
    public void setTempId(String tempId) {
        this.templateId = tempId;
    }

    /**
     * Writes exeScheduleId, exactly as setExeScheduleId does.
     */
    public void setExecuteId(String executeId) {
        this.exeScheduleId = executeId;
    }

    /**
     * Loads by key on every call rather than caching, so each call reads the row as currently
     * stored. A key with no matching row yields null from load.
     */
    public ScheduleTemplateDetail getTemplateDetail() {
        // A null key returns null early, so load is never called with null.
        if (templateDetailId == null) {
            return null;
        }
        return DatabaseManager.getInstance().getTemplateDetailDao().load(templateDetailId);
    }
}
