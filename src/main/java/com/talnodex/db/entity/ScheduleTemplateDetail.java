/*
 * A template detail row with a nullable Long key and string fields: its own detailId, the template
 * id and type, a type, a customer code, an employee code, name and icon, a status, a delete flag,
 * create and update times, a summary, content and extend text. ScheduleDraft.getTemplateDetail
 * loads rows of this class by the Long id.
 */
package com.talnodex.db.entity;

public class ScheduleTemplateDetail {

    /**
     * The key that ScheduleDraft.templateDetailId points at. It is a Long rather than a long, so
     * it can be null.
     */
    private Long id;
    /**
     * A separate string id. getTemplateDetail looks rows up by the Long id, not by this value.
     */
    private String detailId;
    private String templateId;
    private String templateType;
    private String type;
    private String customerCode;
    private String empCode;
    private String empName;
    private String empIcon;
    private String status;
    /**
     * A String flag that no method here reads or acts on, so filtering out flagged rows is left to
     * callers.
     */
    private String deleteFlag;
    /**
     * Times are strings, so no format is enforced and sorting them compares text.
     */
    private String createTime;
    private String updateTime;
    private String summary;
    private String content;
    /**
     * Free text, stored as given with no parsing.
     */
    private String extend;

    public ScheduleTemplateDetail() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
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

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpIcon() {
        return empIcon;
    }

    public void setEmpIcon(String empIcon) {
        this.empIcon = empIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
