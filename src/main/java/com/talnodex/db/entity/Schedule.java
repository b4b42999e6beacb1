/*
 * Holds one scheduled item and its execution as flat columns, with several related objects kept as
 * raw JSON text rather than parsed. It extends ScheduleNotice and supplies that class's
 * extend-JSON getter and setter through extendJsonStr, so code holding a ScheduleNotice reads and
 * writes the same value. Besides the plain accessors, a set of read-only aliases at the end
 * exposes existing fields under other names, and none of them has storage of its own.
 * ExecSelfScheduleDaoUtil stores and queries instances of this class by key, by start and end time
 * and by exeScheduleId.
 */
package com.talnodex.db.entity;

public class Schedule extends ScheduleNotice {

    private String exePrimaryId;
    private String scheduleId;
    /**
     * ExecSelfScheduleDaoUtil looks rows up and deletes them in bulk by this value, and
     * getRecordId returns it too.
     */
    private String exeScheduleId;
    private String entCode;
    private String type;
    private String name;
    private String isAllday;
    private String isEach;
    private String isRepeat;
    private String place;
    /**
     * A boxed Long, so it may be null, and a caller that unboxes a missing value gets a
     * NullPointerException. The time query in ExecSelfScheduleDaoUtil keeps only rows whose start
     * is at or before the period's end.
     */
    private Long startTime;
    /**
     * May be null, and the time query treats a null end as open-ended. For example, a row with
     * start 100 and no end matches a query for 200 to 300, because 100 is not after 300.
     */
    private Long endTime;
    private String describe;
    private String tempId;
    private String isRevoke;
    private String visitType;
    /**
     * Kept as a String while executeDate is a Long, so the two cannot be compared without
     * converting one of them.
     */
    private String planDate;
    private Long executeDate;
    private Long createon;
    private Long finalTime;
    /**
     * This and the other JSON string fields are stored as text only. This class never parses or
     * validates them, so malformed JSON is kept as given.
     */
    private String remindJsonStr;
    private String repeatJsonStr;
    private String creatorJsonStr;
    private String projectJsonStr;
    private String crmprojectJsonStr;
    private String executorJsonStr;
    private String customerJsonStr;
    /**
     * Backs ScheduleNotice's abstract extend-JSON accessors, so an update made through a
     * ScheduleNotice reference lands in this field.
     */
    private String extendJsonStr;
    private String routeInfoJsonStr;
    private String repScheduleId;
    /**
     * These two are Strings, unlike startTime and endTime. The numeric time query filters on
     * startTime and endTime only.
     */
    private String repStartTime;
    private String repEndTime;
    private String poiInfoJsonStr;
    private String extcol1;
    private String extcol2;
    private String extcol3;
    private String extcol4;
    private String extcol5;
    private String isLocation;
    private String submitterJsonStr;
    private String empCode;

    public Schedule() {
    }

    public String getExePrimaryId() {
        return exePrimaryId;
    }

    public void setExePrimaryId(String exePrimaryId) {
        this.exePrimaryId = exePrimaryId;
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

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsAllday() {
        return isAllday;
    }

    public void setIsAllday(String isAllday) {
        this.isAllday = isAllday;
    }

    public String getIsEach() {
        return isEach;
    }

    public void setIsEach(String isEach) {
        this.isEach = isEach;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getIsRevoke() {
        return isRevoke;
    }

    public void setIsRevoke(String isRevoke) {
        this.isRevoke = isRevoke;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public Long getExecuteDate() {
        return executeDate;
    }

    public void setExecuteDate(Long executeDate) {
        this.executeDate = executeDate;
    }

    public Long getCreateon() {
        return createon;
    }

    public void setCreateon(Long createon) {
        this.createon = createon;
    }

    public Long getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(Long finalTime) {
        this.finalTime = finalTime;
    }

    public String getRemindJsonStr() {
        return remindJsonStr;
    }

    public void setRemindJsonStr(String remindJsonStr) {
        this.remindJsonStr = remindJsonStr;
    }

    public String getRepeatJsonStr() {
        return repeatJsonStr;
    }

    public void setRepeatJsonStr(String repeatJsonStr) {
        this.repeatJsonStr = repeatJsonStr;
    }

    public String getCreatorJsonStr() {
        return creatorJsonStr;
    }

    public void setCreatorJsonStr(String creatorJsonStr) {
        this.creatorJsonStr = creatorJsonStr;
    }

    public String getProjectJsonStr() {
        return projectJsonStr;
    }

    public void setProjectJsonStr(String projectJsonStr) {
        this.projectJsonStr = projectJsonStr;
    }

    public String getCrmprojectJsonStr() {
        return crmprojectJsonStr;
    }

    public void setCrmprojectJsonStr(String crmprojectJsonStr) {
        this.crmprojectJsonStr = crmprojectJsonStr;
    }

    public String getExecutorJsonStr() {
        return executorJsonStr;
    }

    public void setExecutorJsonStr(String executorJsonStr) {
        this.executorJsonStr = executorJsonStr;
    }

    public String getCustomerJsonStr() {
        return customerJsonStr;
    }

    public void setCustomerJsonStr(String customerJsonStr) {
        this.customerJsonStr = customerJsonStr;
    }

    /**
     * Implements the abstract getter declared by ScheduleNotice.
     */
    public String getExtendJsonStr() {
        return extendJsonStr;
    }

    /**
     * Implements ScheduleNotice's abstract setter. The change stays on this object until the row
     * is passed to ExecSelfScheduleDaoUtil.update.
     */
    public void setExtendJsonStr(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }

    public String getRouteInfoJsonStr() {
        return routeInfoJsonStr;
    }

    public void setRouteInfoJsonStr(String routeInfoJsonStr) {
        this.routeInfoJsonStr = routeInfoJsonStr;
    }

    public String getRepScheduleId() {
        return repScheduleId;
    }

    public void setRepScheduleId(String repScheduleId) {
        this.repScheduleId = repScheduleId;
    }

    public String getRepStartTime() {
        return repStartTime;
    }

    public void setRepStartTime(String repStartTime) {
        this.repStartTime = repStartTime;
    }

    public String getRepEndTime() {
        return repEndTime;
    }

    public void setRepEndTime(String repEndTime) {
        this.repEndTime = repEndTime;
    }

    public String getPoiInfoJsonStr() {
        return poiInfoJsonStr;
    }

    public void setPoiInfoJsonStr(String poiInfoJsonStr) {
        this.poiInfoJsonStr = poiInfoJsonStr;
    }

    public String getExtcol1() {
        return extcol1;
    }

    public void setExtcol1(String extcol1) {
        this.extcol1 = extcol1;
    }

    public String getExtcol2() {
        return extcol2;
    }

    public void setExtcol2(String extcol2) {
        this.extcol2 = extcol2;
    }

    public String getExtcol3() {
        return extcol3;
    }

    public void setExtcol3(String extcol3) {
        this.extcol3 = extcol3;
    }

    public String getExtcol4() {
        return extcol4;
    }

    public void setExtcol4(String extcol4) {
        this.extcol4 = extcol4;
    }

    public String getExtcol5() {
        return extcol5;
    }

    public void setExtcol5(String extcol5) {
        this.extcol5 = extcol5;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public String getSubmitterJsonStr() {
        return submitterJsonStr;
    }

    public void setSubmitterJsonStr(String submitterJsonStr) {
        this.submitterJsonStr = submitterJsonStr;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    /**
     * The aliases from here on return existing fields without converting them: getTitle gives
     * name, getContent gives describe and getLocation gives place. They have no setters, so values
     * change only through the original setters.
     */
    public String getTitle() {
        return name;
    }

    public String getContent() {
        return describe;
    }

    public String getLocation() {
        return place;
    }

    /**
     * The same Long as getExecuteDate, so it is null whenever executeDate is null.
     */
    public Long getExecTime() {
        return executeDate;
    }

    public String getCreatorJson() {
        return creatorJsonStr;
    }

    public String getCustomersJson() {
        return customerJsonStr;
    }

    public String getRefusesJson() {
        return executorJsonStr;
    }

    public String getRouteData() {
        return routeInfoJsonStr;
    }

    public String getExtraData() {
        return extendJsonStr;
    }

    public String getViewState() {
        return isRevoke;
    }

    public String getRecordState() {
        return isLocation;
    }

    /**
     * Returns exeScheduleId, the same value ExecSelfScheduleDaoUtil matches in
     * queryByExeScheduleId.
     */
    public String getRecordId() {
        return exeScheduleId;
    }
}
