/*
 * Bean describing one schedule in detail, from ids, type and timing to repeat rules, place and
 * JSON text for reminders, creator, executors, projects, customers, extension data, route and POI.
 * Each field has a plain getter and setter, and the class ends with alias getters that return
 * existing fields under other names without converting them. Those aliases have no setters, so
 * their values change only through the setters of the fields they read. Every field is an object
 * type, so an unset one reads as null.
 */
package com.talnodex.db.entity;

public class ScheduleDetail {
    private String scheduleId ;//日程id
    private String exeScheduleId ;//执行日程Id
    private String entCode ;//只有创建日程的人才有这个字段,member 类型有
    private String type  ;//日程类型
    private String name ;//日程名称
    private String isAllday;//是否全天
    /**
     * isEach and the other is* fields are kept as Strings; the setters store any text, so flag
     * checks must compare strings.
     */
    private String isEach ;
    private String isRepeat  ;//是否重复
    private String place  ;//地点
    /**
     * Both bounds are boxed Long and may be null; a duration such as endTime - startTime needs
     * both set, or unboxing throws NullPointerException.
     */
    private Long startTime ;//开始时间戳
    private Long endTime ;//结束时间戳
    private String describe ;//描述
    private String tempId ;//模板id
    private String isRevoke  ;//是否结束
    private String visitType ;//拜访方式

    /**
     * A String, while executeDate next to it is a Long; convert one before comparing them.
     */
    private String planDate ;//计划日期
    private Long executeDate ;//执行日期
    private Long createon ;//创建时间
    private Long finalTime ;//终结时间
    /**
     * remindJsonStr and the other *JsonStr fields store JSON as raw text; it is neither parsed nor
     * validated here, so malformed text surfaces only where it is read.
     */
    private String remindJsonStr;//提醒
    private String repeatJsonStr ;//重复
    private String creatorJsonStr ;//创建人
    private String projectJsonStr ;//项目
    private String crmprojectJsonStr  ;//客户项目
    private String executorJsonStr  ;//执行人
    private String customerJsonStr  ;//客户
    private String extendJsonStr  ;//扩展字段

    private String routeInfoJsonStr  ;//路线信息
    /**
     * Parent id of a repeated schedule kept as text; no code here ties it to a scheduleId value.
     */
    private String repScheduleId  ;//重复任务父Id
    /**
     * repStartTime and repEndTime are Strings, unlike the Long startTime and endTime, so the two
     * sets of times use different types.
     */
    private String repStartTime  ;//重复任务开始时间
    private String repEndTime  ;
    private String poiInfoJsonStr  ;//高德poi 信息
    /**
     * Read back by getCustomerName, so the customer's display name comes from here rather than
     * from customerJsonStr.
     */
    private String extcol1  ;//客户
    private String extcol2  ;//子公司名称
    private String extcol3  ;//子公司ID
    private String extcol4  ;//属性对象（预留）
    private String extcol5  ;//属性对象值（预留）
    private String isLocation ;  //是否已定位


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

    public String getExtendJsonStr() {
        return extendJsonStr;
    }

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

    /**
     * Returns name; for example setName("Site check") makes both getTitle() and getName() return
     * "Site check".
     */
    public String getTitle() {
        return name;
    }

    /**
     * Returns type unchanged; getters like this one show up as extra read-only properties to tools
     * that discover bean properties through getters.
     */
    public String getScheduleCategory() {
        return type;
    }

    /**
     * Reads extcol1: after setExtcol1("Store 12") it returns "Store 12", whatever customerJsonStr
     * contains.
     */
    public String getCustomerName() {
        return extcol1;
    }

    /**
     * Returns describe, set through setDescribe.
     */
    public String getDescription() {
        return describe;
    }

    /**
     * Returns the raw remindJsonStr text, not a parsed value.
     */
    public String getRemindType() {
        return remindJsonStr;
    }

    /**
     * Returns repeatJsonStr unparsed, while getRepeatType reads the separate isRepeat flag.
     */
    public String getRepeatRule() {
        return repeatJsonStr;
    }

    /**
     * Returns finalTime, so setFinalTime is the way to change it.
     */
    public Long getRepeatEndTime() {
        return finalTime;
    }

    /**
     * Returns isRepeat unchanged.
     */
    public String getRepeatType() {
        return isRepeat;
    }

    /**
     * Reads visitType, not type; the type field is read by getScheduleCategory.
     */
    public String getScheduleType() {
        return visitType;
    }

    /**
     * Returns executeDate, which is null until setExecuteDate is called.
     */
    public Long getVisitTime() {
        return executeDate;
    }

    /**
     * Returns place, set through setPlace.
     */
    public String getLocation() {
        return place;
    }

    /**
     * Returns executorJsonStr, the same text as getExecutorJsonStr.
     */
    public String getRefusesJson() {
        return executorJsonStr;
    }

    /**
     * Returns customerJsonStr as raw text; the customer name alias reads extcol1 instead.
     */
    public String getCustomersJson() {
        return customerJsonStr;
    }

    /**
     * Returns creatorJsonStr unchanged.
     */
    public String getCreatorJson() {
        return creatorJsonStr;
    }

    /**
     * Returns routeInfoJsonStr as raw text.
     */
    public String getRouteData() {
        return routeInfoJsonStr;
    }

    /**
     * Returns extendJsonStr; write it through setExtendJsonStr, since this alias has no setter.
     */
    public String getExtraData() {
        return extendJsonStr;
    }
}
