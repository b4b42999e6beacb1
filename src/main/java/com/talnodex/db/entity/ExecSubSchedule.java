package com.talnodex.db.entity;

public class ExecSubSchedule {

    private String content;
    private String creatorJson;
    private String customersJson;
    private String endTime;
    private String exePrimaryId;
    private String execTime;
    private String extendJsonStr;
    private String extraData;
    private String finalTime;
    private String location;
    private String recordId;
    private String recordState;
    private String refusesJson;
    private String routeData;
    private String startTime;
    private String title;
    private String type;
    private String viewState;
    private String creatorJsonStr;
    private String crmprojectJsonStr;
    private String customerJsonStr;
    private String executorJsonStr;
    private String projectJsonStr;
    private String routeInfoJsonStr;
    private String submitterJsonStr;

    public String getContent() {
        return content;
    }

    public String getCreatorJson() {
        return creatorJson;
    }

    public String getCustomersJson() {
        return customersJson;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExePrimaryId() {
        return exePrimaryId;
    }

    public void setExePrimaryId(String exePrimaryId) {
        this.exePrimaryId = exePrimaryId;
    }

    public String getExecTime() {
        return execTime;
    }

    public String getExtendJsonStr() {
        return extendJsonStr;
    }

    public void setExtendJsonStr(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getFinalTime() {
        return finalTime;
    }

    public String getLocation() {
        return location;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordState() {
        return recordState;
    }

    public String getRefusesJson() {
        return refusesJson;
    }

    public String getRouteData() {
        return routeData;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getViewState() {
        return viewState;
    }

    public void setCreatorJsonStr(String creatorJsonStr) {
        this.creatorJsonStr = creatorJsonStr;
    }

    public void setCrmprojectJsonStr(String crmprojectJsonStr) {
        this.crmprojectJsonStr = crmprojectJsonStr;
    }

    public void setCustomerJsonStr(String customerJsonStr) {
        this.customerJsonStr = customerJsonStr;
    }

    public void setExecutorJsonStr(String executorJsonStr) {
        this.executorJsonStr = executorJsonStr;
    }

    public void setProjectJsonStr(String projectJsonStr) {
        this.projectJsonStr = projectJsonStr;
    }

    public void setRouteInfoJsonStr(String routeInfoJsonStr) {
        this.routeInfoJsonStr = routeInfoJsonStr;
    }

    public void setSubmitterJsonStr(String submitterJsonStr) {
        this.submitterJsonStr = submitterJsonStr;
    }
}
