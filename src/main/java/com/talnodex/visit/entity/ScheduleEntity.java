/*
 * Holds one schedule entry together with the JSON text of its nested parts (route, point info,
 * remind, repeat rule, projects, customers, executors, creator, submitter, extend). The getters
 * for those parts parse the JSON with Gson on first access and cache the object in its field.
 * Equality and hashing use scheduleId only, while compareTo orders entries for day, week and month
 * lists by a span level, then a sort time, then the name. getDisplayStatus and the boolean
 * predicates derive visit state from visitType, type, reportStatus and the parsed extend object.
 * buildMessage and toDetailMessage turn the entry into a SmartCard: newBaseMessage fills the
 * common header and buildDetailItems supplies the form rows.
 */
package com.talnodex.visit.entity;

import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ScheduleCustom;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleMemberBrief;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.db.entity.ScheduleRemind;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.NoProguard;
import com.talnodex.util.TimeUtils;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.schedule.ScheduleTimeHelper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The class implements the raw Comparable, so compareTo receives an Object and returns -1 for any
 * argument that is not a ScheduleEntity.
 */
@NoProguard
public class ScheduleEntity implements Serializable, Comparable {
    public static final String TEMP_VISIT_HAS_REPORT = "0";
    public static final String TEMP_VISIT_NO_REPORT = "1";
    /**
     * VISIT_TYPE_TEMP ("1") is also compared against extend.getIsTemp() in isReportNotFlagged, so
     * this one string is checked against two different fields.
     */
    public static final String VISIT_TYPE_PLAN = "0";
    public static final String VISIT_TYPE_TEMP = "1";
    private String type;
    private String name;
    private String scheduleId;// 日程id
    private String exeScheduleId;
    private String entCode;
    /**
     * The xUtils Transient annotation leaves this field out of that library's database mapping. It
     * holds a display copy of the name that callers set, and getDisplayName returns it as well.
     */
    @Transient
    private SpannableString spannableStringName;
    private String isAllday;// 是否全天，1为全天
    private String isEach;// 是否各自执行
    private String isRepeat;//是否重复日程
    private String place;// 地点
    /**
     * startTime and endTime are epoch milliseconds: the span checks below pass them to
     * Calendar.setTimeInMillis.
     */
    private long startTime;// 开始时间
    private long endTime;// 结束时间
    private String describe;// 描述
    private String tempId;//模板ID
    private String visitType;//拜访类型，见VISIT_TYPE_PLAN、VISIT_TYPE_TEMP
    /**
     * routeInfo is the parsed form of routeInfoJsonStr and is filled lazily by getRouteInfo; the
     * same object-plus-JSON pairing repeats for the later fields.
     */
    private RouteInfo routeInfo;
    private String routeInfoJsonStr;
    private PointInfo poi_info;
    private String poiInfoJsonStr;
    private String isLocation;//是否定位打卡
    private List<UploadFile> attachment;//附件列表
    private ScheduleConfig scheduleConfig;//配置项
    /**
     * showTime is kept as decimal text but read and written as a long through getShowTime and
     * setShowTime.
     */
    private String showTime;// 展示的时间
    private ScheduleRemind remind;
    private String remindJsonStr;
    private String repeatJsonStr;
    private ScheduleCustom repeat;
    private List<ScheduleProject> project;
    private String projectJsonStr;
    private List<ScheduleCustomer> customer;
    private String customerJsonStr;
    private List<ScheduleProject> crmProject;
    private String crmprojectJsonStr;
    private ScheduleMemberBrief submitter;//创建人(日程)
    private String submitterJsonStr;
    private EmployeeBrief creator;//创建人(签到)
    private String creatorJsonStr;
    private String empCode;
    /**
     * A value of 0 means no execution time; isExecuteDateOutOfRange only treats executeDate as set
     * when it is above 0.
     */
    private long executeDate; // 最后执行时间
    private ScheduleVisitRecord visitRecord;
    private List<ScheduleRefuse> executor;//执行人列表
    private String executorJsonStr;
    private String noticeTime;
    private String isRevoke;//是否撤销0 未撤销；1 已经撤销；
    /**
     * finalTime is also exposed as getRepeatEndTime and setRepeatEndTime.
     */
    private long finalTime;//进入日程模块的时间
    private String refuseReason;//拒绝的理由
    private String exePrimaryId;//原日程ID
    private long createon;//创建时间 毫秒数
    /**
     * The predicates that read extend directly after calling getExtend() depend on that call
     * having parsed extendJsonStr into this field first.
     */
    private VisitState extend;// 扩展字段
    private String extendJsonStr;// 扩展字段
    private String isReport; //0未报备 1已报备
    private String status;// 日程状态
    private String repScheduleId;
    private String repStartTime;
    private String repEndTime;
    private String reportStatus;
    private String viewState;
    private String customerName;
    private String delayTime;
    private String repeatText;
    private String year;
    private String month;
    private String day;
    private long updateTime;
    private ScheduleEntity relatedInfo;
    public ScheduleVisitRecord getVisitRecord() {
        return visitRecord;
    }
    public ScheduleConfig getScheduleConfig() {
        return scheduleConfig;
    }
    public void setScheduleConfig(ScheduleConfig scheduleConfig) {
        this.scheduleConfig = scheduleConfig;
    }
    /**
     * The JSON is parsed only while poi_info is null. After a parse, a later setPoiInfoJsonStr
     * leaves the cached object in place. Gson throws a JsonSyntaxException if the text is
     * malformed.
     */
    public PointInfo getPoiInfo() {
        if (poi_info == null && !TextUtils.isEmpty(poiInfoJsonStr)) {
            poi_info = new Gson().fromJson(poiInfoJsonStr, PointInfo.class);
        }
        return poi_info;
    }
    public List<UploadFile> getAttachment() {
        return attachment;
    }
    public void setPoiInfo(PointInfo poi_info) {
        this.poi_info = poi_info;
    }
    public String getPoiInfoJsonStr() {
        return poiInfoJsonStr;
    }
    public void setPoiInfoJsonStr(String poiInfoJsonStr) {
        this.poiInfoJsonStr = poiInfoJsonStr;
    }
    public String getRouteInfoJsonStr() {
        return routeInfoJsonStr;
    }
    public void setRouteInfoJsonStr(String routeInfoJsonStr) {
        this.routeInfoJsonStr = routeInfoJsonStr;
    }
    /**
     * buildMessage uses a non-null result here to choose the "2" title variant, so a non-empty
     * route JSON string alone is enough to switch the card title.
     */
    public RouteInfo getRouteInfo() {
        if (routeInfo == null && !TextUtils.isEmpty(getRouteInfoJsonStr())) {
            routeInfo = new Gson().fromJson(getRouteInfoJsonStr(), RouteInfo.class);
        }
        return routeInfo;
    }
    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }
    public String getIsLocation() {
        return isLocation;
    }
    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }
    /**
     * Temporary visits (visitType "1") only ever yield "11" or "12". Plan visits pass reportStatus
     * through and use "11" when it is empty. Example: visitType "1" with no extend gives "12";
     * visitType "0" with a null reportStatus gives "11".
     */
    public String getDisplayStatus() {
        if (VISIT_TYPE_TEMP.equals(visitType)) {
            return isReportNotFlagged() ? "12" : "11";
        } else if (TextUtils.isEmpty(reportStatus)) {
            return "11";
        } else {
            return reportStatus;
        }
    }
    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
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

    /**
     * getType2 returns the same field as getType and getScheduleCategory. copy and the message
     * builders read type through this method.
     */
    public String getType2() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getName2 returns the same field as getName and getTitle. compareTo calls compareTo on this
     * value when the level and the sort time tie.
     */
    public String getName2() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public SpannableString getSpannableStringName() {
        return spannableStringName;
    }

    public void setSpannableStringName(SpannableString spannableStringName) {
        this.spannableStringName = spannableStringName;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
    /**
     * Null, empty and the literal text "null" are all returned as "", so callers never receive the
     * text "null" as a template id.
     */
    public String getTempId() {
        if (TextUtils.isEmpty(tempId) || "null".equals(tempId))
            return "";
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

    /**
     * VisitType has no members and source retention, so the annotation only documents the expected
     * values; nothing checks them at compile time or at run time.
     */
    public void setVisitType(@VisitType String visitType) {
        this.visitType = visitType;
    }

    public long getExecuteDate() {
        return executeDate;
    }

    public void setExecuteDate(long executeDate) {
        this.executeDate = executeDate;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public ScheduleRemind getRemind() {
        if (remind == null && !TextUtils.isEmpty(remindJsonStr)) {
            remind = new Gson().fromJson(remindJsonStr, ScheduleRemind.class);
        }
        return remind;
    }
    public void setRemind(ScheduleRemind remind) {
        this.remind = remind;
    }

    public ScheduleCustom getRepeat() {
        if (repeat == null && !TextUtils.isEmpty(repeatJsonStr)) {
            repeat = new Gson().fromJson(repeatJsonStr, ScheduleCustom.class);
        }
        return repeat;
    }
    public void setRepeat(ScheduleCustom repeat) {
        this.repeat = repeat;
    }

    /**
     * A TypeToken is needed here because the list's element type is erased at run time; without it
     * Gson would build generic maps instead of ScheduleProject objects.
     */
    public List<ScheduleProject> getProject() {
        if (project == null && !TextUtils.isEmpty(projectJsonStr)) {
            project = new Gson().fromJson(projectJsonStr, new TypeToken<List<ScheduleProject>>() {
            }.getType());
        }
        return project;
    }
    public void setProject(List<ScheduleProject> project) {
        this.project = project;
    }

    public List<ScheduleProject> getCrmProject() {
        if (crmProject == null && !TextUtils.isEmpty(crmprojectJsonStr)) {
            crmProject = new Gson().fromJson(crmprojectJsonStr, new TypeToken<List<ScheduleProject>>() {
            }.getType());
        }
        return crmProject;
    }
    public void setCrmProject(List<ScheduleProject> crmProject) {
        this.crmProject = crmProject;
    }

    public EmployeeBrief getCreator() {
        if (creator == null && !TextUtils.isEmpty(creatorJsonStr)) {
            creator = new Gson().fromJson(creatorJsonStr, EmployeeBrief.class);
        }
        return creator;
    }
    public void setCreator(EmployeeBrief creator) {
        this.creator = creator;
    }

    /**
     * buildDetailItems reads executors through this method, so an entry that holds only
     * executorJsonStr still lists its executors on the card.
     */
    public List<ScheduleRefuse> getExecutor() {
        if (executor == null && !TextUtils.isEmpty(executorJsonStr)) {
            executor = new Gson().fromJson(executorJsonStr, new TypeToken<List<ScheduleRefuse>>() {
            }.getType());
        }
        return executor;
    }
    public void setExecutor(List<ScheduleRefuse> executor) {
        this.executor = executor;
    }

    public List<ScheduleCustomer> getCustomer() {
        if (customer == null && !TextUtils.isEmpty(customerJsonStr)) {
            customer = new Gson().fromJson(customerJsonStr, new TypeToken<List<ScheduleCustomer>>() {
            }.getType());
        }
        return customer;
    }
    public void setCustomer(List<ScheduleCustomer> customer) {
        this.customer = customer;
    }
    public ScheduleMemberBrief getSubmitter() {
        if (submitter == null && !TextUtils.isEmpty(submitterJsonStr)) {
            submitter = new Gson().fromJson(submitterJsonStr, ScheduleMemberBrief.class);
        }
        return submitter;
    }
    /**
     * Empty text reads as 0. Any other non-numeric text makes Long.valueOf throw a
     * NumberFormatException. setShowTime(1500) stores the text "1500", which reads back as 1500.
     */
    public long getShowTime() {
        return TextUtils.isEmpty(showTime) ? 0 : Long.valueOf(showTime);
    }
    public void setShowTime(long showTime) {
        this.showTime = "" + showTime;
    }
    public String getNoticeTime() {
        return noticeTime;
    }
    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }
    public long getCreateon() {
        return createon;
    }
    public long getFinalTime() {
        return finalTime;
    }
    public String getExePrimaryId() {
        return exePrimaryId;
    }
    public void setExePrimaryId(String exePrimaryId) {
        this.exePrimaryId = exePrimaryId;
    }
    public void setCreatorJsonStr(String creatorJsonStr) {
        this.creatorJsonStr = creatorJsonStr;
    }
    public void setSubmitterJsonStr(String submitterJsonStr) {
        this.submitterJsonStr = submitterJsonStr;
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
    public void setProjectJsonStr(String projectJsonStr) {
        this.projectJsonStr = projectJsonStr;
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
    public void setCustomerJsonStr(String customerJsonStr) {
        this.customerJsonStr = customerJsonStr;
    }

    public String getStatus() {
        return status;
    }
    public VisitState getExtend() {
        if (extend == null && !TextUtils.isEmpty(extendJsonStr)) {
            extend = new Gson().fromJson(extendJsonStr, VisitState.class);
        }
        return extend;
    }

    public void setExtend(VisitState extend) {
        this.extend = extend;
    }

    public String getExtendJsonStr() {
        return extendJsonStr;
    }

    public void setExtendJsonStr(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }

    public String getIsReport() {
        return isReport;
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

    /**
     * Two entries are equal when their schedule ids match. If both ids are null or empty, the
     * entries are also equal. If only the argument has an id, the result is false.
     */
    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof ScheduleEntity) {
            ScheduleEntity compare = (ScheduleEntity) o;
            if (TextUtils.isEmpty(compare.getScheduleId())) {
                return TextUtils.isEmpty(getScheduleId());
            } else {
                return compare.getScheduleId().equals(getScheduleId());
            }
        }
        return false;
    }

    /**
     * The cast is reached only when equals returned true, and equals returns true only for a
     * ScheduleEntity. The method therefore needs the same id plus identical start and end
     * milliseconds.
     */
    public boolean isSameTimeRange(Object o) {
        if (equals(o)) {
            ScheduleEntity compare = (ScheduleEntity) o;
            if (getStartTime() == compare.getStartTime() && getEndTime() == compare.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // hashCode uses only scheduleId, so it stays consistent with equals.
        return scheduleId == null ? 0 : scheduleId.hashCode();
    }

    /**
     * 深度克隆
     */
    public ScheduleEntity deepCopy() {
        // The copy is a full Gson round trip: every field Gson serializes, including the cached
        // parsed objects and their JSON text, is rebuilt as a new object graph.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ScheduleEntity.class);
    }

    public ScheduleEntity copy() {
        // Only the fields set below are carried over. Others, such as place, describe, remind and
        // customer, stay null in the copy.
        ScheduleEntity copy = new ScheduleEntity();
        copy.setType(getType2());
        copy.setName(getName2());
        copy.setScheduleId(getScheduleId());
        copy.setExeScheduleId(getExeScheduleId());
        copy.setExePrimaryId(getExePrimaryId());
        copy.setStartTime(getStartTime());
        copy.setEndTime(getEndTime());
        copy.setShowTime(getShowTime());
        copy.setVisitType(getVisitType());
        copy.setIsRevoke(getIsRevoke());
        copy.setIsAllday(getIsAllday());
        // Executor, repeat, extend and route data are copied as JSON text, so the copy parses its
        // own objects on demand.
        copy.setExecutorJsonStr(getExecutorJsonStr());
        copy.setExecuteDate(getExecuteDate());
        copy.setRepeatJsonStr(getRepeatJsonStr());
        copy.setExtendJsonStr(getExtendJsonStr());
        copy.setRouteInfoJsonStr(getRouteInfoJsonStr());
        copy.setRepStartTime(getRepStartTime());
        copy.setRepEndTime(getRepEndTime());
        copy.setRepScheduleId(getRepScheduleId());
        copy.setPoiInfoJsonStr(getPoiInfoJsonStr());
        // getPoiInfo() may parse the original's JSON first. The resulting object, like
        // scheduleConfig, is then shared by reference between the original and the copy.
        copy.setPoiInfo(getPoiInfo());
        copy.setScheduleConfig(getScheduleConfig());
        copy.setIsLocation(getIsLocation());
        // The raw extend field is passed, not getExtend(). If the original has not parsed it yet,
        // the copy receives null here and parses its own object from the JSON string copied above.
        copy.setExtend(extend);
        return copy;
    }

    /**
     * 排序作为day、week、month视图的展示的item顺序
     * 排序优先级
     * 1 跨多天
     * 2 跨一天
     * 3 不跨天且执行时间不在日程时间范围内
     * 4 不跨天且执行时间在日程时间范围内
     */
    @Override
    public int compareTo(Object another) {
        // A null argument makes this entry compare greater.
        if (null == another) {
            return 1;
        }
        if (another instanceof ScheduleEntity) {
            ScheduleEntity o = (ScheduleEntity) another;
            int currentScheduleLevel1;
            // isMultiDay is tested first. An entry can only reach level 1000 when daysDiff is not
            // above zero, and in isCrossDay that happens only through the all-day branch.
            if (isMultiDay(this)) {
                currentScheduleLevel1 = 2000;
            } else if (isCrossDay(this)) {
                currentScheduleLevel1 = 1000;
            } else if (isExecuteDateOutOfRange(this)) {
                currentScheduleLevel1 = 500;
            } else {
                currentScheduleLevel1 = 100;
            }
            int currentScheduleLevel2;
            if (isMultiDay(o)) {
                currentScheduleLevel2 = 2000;

            } else if (isCrossDay(o)) {
                currentScheduleLevel2 = 1000;

            } else if (isExecuteDateOutOfRange(o)) {
                currentScheduleLevel2 = 500;

            } else {
                currentScheduleLevel2 = 100;
            }

            if (currentScheduleLevel1 != currentScheduleLevel2) {
                // A higher level sorts first. Example: this entry is multi-day (2000) and the
                // other is in range (100), so 100 - 2000 = -1900 and this entry comes first.
                return currentScheduleLevel2 - currentScheduleLevel1;
            } else {
                long time1 = getSortDate(this);
                long time2 = getSortDate(o);

                if (time1 != time2) {
                    // On equal levels the earlier sort time comes first; on equal times the names
                    // decide, compared by String.compareTo.
                    return Long.compare(time1, time2);
                } else {
                    return getName2().compareTo(o.getName2());
                }
            }
        } else {
            return -1;
        }
    }
    /**
     * The result is true only for an entry that has been executed (executeDate above 0) outside
     * the inclusive [start, end] range, on the same day as showTime according to
     * DateUtils.isSameDay. Example: scheduled 09:00–10:00 and executed at 11:00 on the shown day
     * gives true.
     */
    public boolean isExecuteDateOutOfRange(ScheduleEntity schedule) {
        boolean outOfRange = false;
        long start = schedule.getStartTime();
        long end = schedule.getEndTime();
        long dateTime = schedule.getShowTime();
        long executeTime = schedule.getExecuteDate();
        boolean within = executeTime >= start && executeTime <= end;
        if (executeTime > 0 && !within && DateUtils.isSameDay(executeTime, dateTime)) {
            outOfRange = true;
        }
        return outOfRange;
    }
    public boolean isCrossDay(ScheduleEntity schedule) {
        boolean crossDay = false;
        long start = schedule.getStartTime();
        long end = schedule.getEndTime();
        long dateTime = schedule.getShowTime();
        // An out-of-range execution takes priority: such an entry is never reported as cross-day,
        // which keeps it at level 500 in compareTo.
        if (isExecuteDateOutOfRange(schedule)) {
            return crossDay;
        }
        if ("1".equals(schedule.getIsAllday())) {
            crossDay = true;
        } else {
            // A timed span counts as cross-day only on a middle day, when showTime falls on
            // neither the start date nor the end date. Example: for Monday 20:00 to Wednesday
            // 08:00, a Tuesday showTime gives true and a Monday showTime gives false.
            int daysDiff = ScheduleTimeHelper.DateDiff.daysDiff(start, end);
            if (daysDiff > 0) {
                // Calendar.getInstance uses the default time zone and locale, so the date
                // comparisons follow the device's zone. One instance is reused for the showTime,
                // start and end readings.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(dateTime);
                int year = startCalendar.get(Calendar.YEAR);
                int month = startCalendar.get(Calendar.MONTH);
                int day = startCalendar.get(Calendar.DAY_OF_MONTH);
                startCalendar.setTimeInMillis(start);
                if (year != startCalendar.get(Calendar.YEAR) || month != startCalendar.get(Calendar.MONTH) || day != startCalendar.get(Calendar.DAY_OF_MONTH)) {
                    startCalendar.setTimeInMillis(end);
                    if (year != startCalendar.get(Calendar.YEAR) || month != startCalendar.get(Calendar.MONTH) || day != startCalendar.get(Calendar.DAY_OF_MONTH)) {
                        crossDay = true;
                    }
                }
            }
        }
        return crossDay;
    }
    public boolean isMultiDay(ScheduleEntity schedule) {
        long start = schedule.getStartTime();
        long end = schedule.getEndTime();
        // The span test depends entirely on ScheduleTimeHelper.DateDiff.daysDiff; isCrossDay and
        // getSortDate use the same test.
        int daysDiff = ScheduleTimeHelper.DateDiff.daysDiff(start, end);
        return daysDiff > 0;
    }
    /**
     * 排序用的时间：展示日为开始日取开始时间，为结束日取结束时间，否则取展示时间
     */
    public long getSortDate(ScheduleEntity schedule) {
        long startTime = schedule.getStartTime();
        long endTime = schedule.getEndTime();
        long showTime = schedule.getShowTime();
        int daysDiff = ScheduleTimeHelper.DateDiff.daysDiff(startTime, endTime);
        long time;
        // For a span shown on its end day, the end time is used, so that day's slice sorts by when
        // it finishes. Example: Monday to Wednesday shown on Wednesday sorts by endTime, and on
        // Tuesday by showTime.
        if (daysDiff > 0) {

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(showTime);
            int year = startCalendar.get(Calendar.YEAR);
            int month = startCalendar.get(Calendar.MONTH);
            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            startCalendar.setTimeInMillis(startTime);
            if (year != startCalendar.get(Calendar.YEAR) || month != startCalendar.get(Calendar.MONTH) || day != startCalendar.get(Calendar.DAY_OF_MONTH)) {

                startCalendar.setTimeInMillis(endTime);
                if (year != startCalendar.get(Calendar.YEAR) || month != startCalendar.get(Calendar.MONTH) || day != startCalendar.get(Calendar.DAY_OF_MONTH)) {
                    time = showTime;
                } else {
                    time = endTime;
                }
            } else {
                time = startTime;
            }
        } else {
            // An entry within one day always sorts by its start time, whatever showTime holds.
            time = startTime;
        }
        return time;
    }
    /**
     * Fills the fields every card shares: action "10", the creation time, a random UUID code,
     * msgtype "oa", a blank author and the current time as the signature date. Both callers
     * overwrite the author, the date and the type afterwards.
     */
    private SmartCard newBaseMessage() {
        SmartCard message = new SmartCard();
        message.setAction("10");
        message.setCreateOn(new Date().getTime());
        String code = UUID.randomUUID().toString();
        // The uid falls back to the current user only when there is no creator, parsed or in JSON
        // form.
        if (getCreator() != null) {
            message.setUid(getCreator().getEmpCode());
        } else {
            message.setUid(UserInfo.getUserInfo().getEmpCode());
        }
        message.setCode(code);
        message.setMsgtype("oa");

        message.getContent().getBody().getSignature().setAuthor("");
        message.getContent().getBody().getSignature().setDate("" + System.currentTimeMillis());
        // The message type and the content type start out equal. toDetailMessage then replaces the
        // message type with 15 while the content keeps this code.
        int typeCode = ScheduleDisplayHelper.getTypeCode(getType2());
        message.setType(typeCode);
        message.getContent().setType(typeCode);
        return message;
    }
    /**
     * Unlike buildMessage, the form rows come from the caller rather than buildDetailItems. The
     * head is two string resources joined by "|".
     */
    public SmartCard toDetailMessage(List<SmartCard.CardContent.CardBody.FormField> formFields) {
        SmartCard message = newBaseMessage();
        message.setAction("10");
        message.setType(15);
        message.getContent().setType(ScheduleDisplayHelper.getTypeCode(getType2()));
        message.getContent().setHead(StringResources.getString(R.string.richeng) + "|" + StringResources.getString(R.string.renwu));
        message.setDetailId(getScheduleId());
        message.getContent().setDetailId(getScheduleId());
        String suffix = "";
        // The title gets a prefix only when a creator exists: creator name, two resource strings,
        // then " - " before the entry name.
        if (getCreator() != null) {
            suffix = getCreator().getName() + StringResources.getString(R.string.de) + StringResources.getString(R.string.richenghuibao) + " - ";
        }
        String title = suffix + getName2();
        message.getContent().getBody().setTitle(title);
        if (getCreator() != null) {
            // Looking the creator up in ContactManager by user code lets the contact list's name
            // take precedence over the name stored in the creator JSON.
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, getCreator().getEmpCode());
            if (employee != null) {
                message.getContent().getBody().getSignature().setAuthor(employee.getName());
            } else {
                message.getContent().getBody().getSignature().setAuthor(getCreator().getName());
            }
        } else {
            message.getContent().getBody().getSignature().setAuthor(UserInfo.getUserInfo().getName());
        }
        // The signature date falls back in order: createon, then executeDate, then startTime, each
        // used only if above 0. Example: createon 0 and executeDate 0 give the start time.
        if (getCreateon() > 0) {
            message.getContent().getBody().getSignature().setDate("" + getCreateon());
        } else if (getExecuteDate() > 0) {
            message.getContent().getBody().getSignature().setDate("" + getExecuteDate());
        } else {
            message.getContent().getBody().getSignature().setDate("" + getStartTime());
        }
        message.getContent().getBody().setForm(formFields);

        // The extension map carries fixed card status "-1" plus the execution id, template id and
        // time range as strings. HashMap accepts a null exeScheduleId as a value.
        Map<String, String> externalData = new HashMap<>();
        externalData.put("schCardStatus", "-1");
        externalData.put("exeScheduleId", getExeScheduleId());
        externalData.put("templateId", TextUtils.isEmpty(getTempId()) ? "" : getTempId());
        externalData.put("startTime", "" + getStartTime());
        externalData.put("endTime", "" + getEndTime());
        message.getContent().setExt(externalData);
        return message;
    }
    /**
     * toTimeMessage builds the card without the creator prefix, because create is false.
     */
    public SmartCard toTimeMessage(long timestamp) {
        return buildMessage(timestamp, false);
    }
    public SmartCard buildMessage(long timestamp, boolean create) {
        SmartCard message = newBaseMessage();
        message.setAction("10");
        message.setType(ScheduleDisplayHelper.getTypeCode(getType2()));
        message.getContent().setType(ScheduleDisplayHelper.getTypeCode(getType2()));
        // Calling getRouteInfo() may parse the route JSON. A parsed route selects the "2" variant
        // of the title, otherwise "0" is used.
        boolean hasLocation = getRouteInfo() == null ? false : true;
        String scheduleTitle = ScheduleDisplayHelper.getScheduleTitle(getType2(), hasLocation ? "2" : "0", 1);
        message.getContent().setHead(scheduleTitle);
        message.setDetailId(getScheduleId());
        message.getContent().setDetailId(getScheduleId());
        String suffix = "";
        // With create set and a creator present, the title becomes creator name + one resource
        // string + a category word + "-" + name. Types "1", "2" and "3" pick distinct words, and
        // any other type, null included, takes the last one.
        if (getCreator() != null && create) {
            String s = getCreator().getName() + StringResources.getString(R.string.chuangjian);
            if (TextUtils.equals("1", getType2())) {
                s += StringResources.getString(R.string.baifang);
            } else if (TextUtils.equals("2", getType2())) {
                s += StringResources.getString(R.string.renwu);
            } else if (TextUtils.equals("3", getType2())) {
                s += StringResources.getString(R.string.huiyi);
            } else {
                s += StringResources.getString(R.string.peixun);
            }
            suffix = s + "-";
        }
        String title = suffix + getName2();
        message.getContent().getBody().setTitle(title);

        if (getCreator() != null) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, getCreator().getEmpCode());
            if (employee != null) {
                message.getContent().getBody().getSignature().setAuthor(employee.getName());
            } else {
                message.getContent().getBody().getSignature().setAuthor(getCreator().getName());
            }
        } else {
            message.getContent().getBody().getSignature().setAuthor(UserInfo.getUserInfo().getName());
        }
        if (getCreateon() > 0) {
            message.getContent().getBody().getSignature().setDate("" + getCreateon());
        } else if (getExecuteDate() > 0) {
            message.getContent().getBody().getSignature().setDate("" + getExecuteDate());
        } else {
            message.getContent().getBody().getSignature().setDate("" + getStartTime());
        }
        List<SmartCard.CardContent.CardBody.FormField> formFields = buildDetailItems();
        message.getContent().getBody().setForm(formFields);

        Map<String, String> externalData = new HashMap<>();
        externalData.put("schCardStatus", "-1");
        externalData.put("exeScheduleId", getExeScheduleId());
        externalData.put("templateId", TextUtils.isEmpty(getTempId()) ? "" : getTempId());
        externalData.put("startTime", "" + getStartTime());
        externalData.put("endTime", "" + getEndTime());
        message.getContent().setExt(externalData);
        return message;
    }
    public List<SmartCard.CardContent.CardBody.FormField> buildDetailItems() {
        // The helper is built with null arguments and used only for getParticipantsText, which
        // formats the executor names.
        ScheduleDisplayHelper displayHelper = new ScheduleDisplayHelper(null, null);
        List<ScheduleRefuse> execs = getExecutor();
        ArrayList<MenuItem> participants = new ArrayList<>();
        // A missing executor list is treated as empty, so the executor row still appears, with
        // whatever text the helper produces for no participants.
        for (ScheduleRefuse item : execs == null ? new ArrayList<ScheduleRefuse>() : execs) {
            MenuItem participant = new MenuItem();
            participant.setCode(item.getEmpCode());
            participant.setName(item.getName());
            participants.add(participant);
        }
        // The rows always come in this order: executors, start, end, description.
        List<SmartCard.CardContent.CardBody.FormField> items = new ArrayList<>();
        SmartCard.CardContent.CardBody.FormField executorItem = new SmartCard.CardContent.CardBody.FormField();
        executorItem.setKey(StringResources.getString(R.string.zhixingren));
        String executors = displayHelper.getParticipantsText(participants, false);
        executorItem.setValue(executors);
        items.add(executorItem);

        // Only the text "1" counts as all-day, and all-day entries drop the time, using
        // "yyyy.MM.dd" instead of "yyyy.MM.dd HH:mm".
        boolean allDay = "1".equals(getIsAllday());

        SmartCard.CardContent.CardBody.FormField startItem = new SmartCard.CardContent.CardBody.FormField();
        startItem.setKey(StringResources.getString(R.string.kaishi));
        startItem.setValue(DateUtil.formatTime(getStartTime(), allDay ? "yyyy.MM.dd" : "yyyy.MM.dd HH:mm"));
        items.add(startItem);

        SmartCard.CardContent.CardBody.FormField endItem = new SmartCard.CardContent.CardBody.FormField();
        endItem.setKey(StringResources.getString(R.string.jieshu));
        endItem.setValue(DateUtil.formatTime(getEndTime(), allDay ? "yyyy.MM.dd" : "yyyy.MM.dd HH:mm"));
        items.add(endItem);

        SmartCard.CardContent.CardBody.FormField descItem = new SmartCard.CardContent.CardBody.FormField();
        descItem.setKey(StringResources.getString(R.string.miaoshu));
        // The description is passed as is, so the row can hold null when no description was set.
        descItem.setValue(getDescribe());
        items.add(descItem);
        return items;
    }
    public boolean isRevoked() {
       return "1".equals(getIsRevoke());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VisitType{}


    /**
     * 扩展字段为空或未标记为1时为true
     */
    public boolean isReportNotFlagged() {
        // getExtend() runs first and parses extendJsonStr. When it returns non-null, the direct
        // read of extend that follows is the parsed object.
        return null == getExtend() || !VISIT_TYPE_TEMP.equals(extend.getIsTemp());
    }

    /**
     * 已补签为true，未补签为false
     */
    public boolean isExtendMarked() {
        // The result is true only when the parsed extend has isComplete "1"; a missing extend
        // gives false.
        return null == getExtend() ? false : "1".equals(extend.getIsComplete());
    }

    /**
     * 配置项已配置可用标识为true，未配置可用为false
     */
    public boolean isConfigEnabled() {
        // scheduleConfig has no JSON companion. It is non-null only after setScheduleConfig or
        // deserialization has filled it.
        return scheduleConfig != null
                && scheduleConfig.isRecordStartEndInfo();
    }

    /**
     * 配置项已配置可见标识为true，未配置可见为false
     */
    public boolean isConfigVisible() {
        return scheduleConfig != null
                && scheduleConfig.isRecordReportInfo();
    }

    /**
     * 无拜访记录、无扩展字段或扩展字段需要拜访时为可编辑
     */
    public boolean isEditable() {
        // visitRecord and extend are read as fields here, without getExtend(). An extend that
        // exists only as JSON text still counts as null here until some getter has parsed it, and
        // the entry then reads as editable.
        return visitRecord == null || extend == null || extend.needsVisit();
    }

    /**
     * 已拜访为true，未拜访为false。
     */
    public boolean isExtendFlagD() {
        // getExtend() runs first so that extend is parsed from extendJsonStr when needed.
        return null != getExtend() && extend.isVisited();
    }

    /**
     * 已跳过为true,其他为false
     */
    public boolean isExtendFlagE() {
        // getExtend() runs first so that extend is parsed from extendJsonStr when needed.
        return null != getExtend() && extend.isVisitSkipped();
    }

    /**
     * 是否为拜访日程
     */
    public boolean isTempVisit() {
        // This tests the category field type, not visitType. isTempVisitMode requires both to
        // equal "1".
        return "1".equals(type);
    }

    /**
     * 已报备1 未报备0
     */
    public boolean isReported() {
        return "1".equals(isReport);
    }

    /**
     * 计划内拜访已完成
     */
    public boolean isReportCompleted() {
        return "12".equals(reportStatus);
    }

    /**
     * 补签，已拜访为true，已跳过为false
     */
    public boolean isExtendTypeOne() {
        // Both extend-type checks need category "1" and a parsed extend. Status "1" matches only
        // the first and "2" only the second; any other status makes both false.
        return isTempVisit() && getExtend() != null && "1".equals(getExtend().getVisitStatus());
    }

    /**
     * 补签，已跳过为true，已拜访为false
     */
    public boolean isExtendTypeTwo() {
        return isTempVisit() && getExtend() != null && "2".equals(getExtend().getVisitStatus());
    }

    /**
     * 计划拜访已完成
     */
    public boolean isPlanVisitDone() {
        // Outside temp mode, this falls back to display status "12". Example: type "2", visitType
        // "1" and no extend is not temp mode, yet getDisplayStatus takes its temporary branch and
        // returns "12", so the result is true.
        if (!isTempVisitMode()) {
            return "12".equals(getDisplayStatus());
        } else {
            VisitState visitState = getExtend();
            return visitState != null && "0".equals(visitState.getIsTemp());
        }
    }

    /**
     * 在进行签报操作场景,是否属于补签日程
     */
    public boolean isTempVisitMode() {
        return isTempVisit() && VISIT_TYPE_TEMP.equals(visitType);
    }

    /**
     * 补签日程已完成
     */
    public boolean isTempVisitDone() {
        // This mirrors isPlanVisitDone: display status "11" outside temp mode, and extend isTemp
        // "1" inside it.
        if (!isTempVisitMode()) {
            return "11".equals(getDisplayStatus());
        } else {
            VisitState visitState = getExtend();
            return visitState != null && "1".equals(visitState.getIsTemp());
        }
    }

    /**
     * 是否已归档
     */
    public boolean isFinished() {
        // Status "14" can only come from reportStatus on the plan branch, because the temporary
        // branch of getDisplayStatus yields only "11" or "12".
        return "14".equals(getDisplayStatus());
    }

    /**
     * 是否在未来时间
     */
    public boolean isShowTimeInFuture() {
        // The comparison is against TimeUtils.getCurrentTime(), and an unset showTime reads as 0
        // through getShowTime.
        long now = TimeUtils.getCurrentTime();
        return getShowTime() > now;
    }

    public String getId() {
        return scheduleId;
    }
    public String getExecuteId() {
        return exeScheduleId;
    }
    public String getType() {
        return type;
    }
    public String getScheduleCategory() {
        return type;
    }
    public void setScheduleCategory(String type) {
        this.type = type;
    }
    public String getScheduleType() {
        return visitType;
    }
    public void setScheduleType(String visitType) {
        this.visitType = visitType;
    }
    /**
     * getIsTemporary returns visitType, the same field as getScheduleType and getVisitType.
     */
    public String getIsTemporary() {
        return visitType;
    }
    public String getName() {
        return name;
    }
    public String getTitle() {
        return name;
    }
    public void setTitle(String name) {
        this.name = name;
    }
    public SpannableString getDisplayName() {
        return spannableStringName;
    }
    public String getDescription() {
        return describe;
    }
    public void setDescription(String describe) {
        this.describe = describe;
    }
    /**
     * setContent writes describe, the same field as setDescription and setDescribe.
     */
    public void setContent(String describe) {
        this.describe = describe;
    }
    public String getLocation() {
        return place;
    }
    public void setLocation(String place) {
        this.place = place;
    }
    public String getIsAllDay() {
        return isAllday;
    }
    public void setIsAllDay(String isAllday) {
        this.isAllday = isAllday;
    }
    /**
     * getRepeatFlag and getRepeatType both return isRepeat.
     */
    public String getRepeatFlag() {
        return isRepeat;
    }
    public String getRepeatType() {
        return isRepeat;
    }
    public void setRepeatType(String isRepeat) {
        this.isRepeat = isRepeat;
    }
    public String getTemplateId() {
        return getTempId();
    }
    public String getReportTemplateId() {
        return getTempId();
    }
    public void setTemplateId(String tempId) {
        this.tempId = tempId;
    }
    public String getRevokeFlag() {
        return isRevoke;
    }
    /**
     * getDisabledFlag returns isRevoke, the same value as getRevokeFlag and getIsRevoke.
     */
    public String getDisabledFlag() {
        return isRevoke;
    }
    public String getSubmitFlag() {
        return isReport;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getExeStatus() {
        return reportStatus;
    }
    public void setExeStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }
    public long getVisitTime() {
        return executeDate;
    }
    public void setVisitTime(long executeDate) {
        this.executeDate = executeDate;
    }
    public void setExecTime(long executeDate) {
        this.executeDate = executeDate;
    }
    public void setCreateon(long createon) {
        this.createon = createon;
    }
    /**
     * The text must be decimal digits: Long.parseLong throws a NumberFormatException on null,
     * empty or non-numeric input.
     */
    public void setCreateTime(String createon) {
        this.createon = Long.parseLong(createon);
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setFinalTime(long finalTime) {
        this.finalTime = finalTime;
    }
    /**
     * The repeat end time is stored in finalTime, shared with getFinalTime and setFinalTime.
     */
    public long getRepeatEndTime() {
        return finalTime;
    }
    public void setRepeatEndTime(long finalTime) {
        this.finalTime = finalTime;
    }
    /**
     * getCardInfo returns the parsed showTime, not any card data.
     */
    public long getCardInfo() {
        return getShowTime();
    }
    /**
     * The parent accessors read and write the rep* fields.
     */
    public String getParentExeScheduleId() {
        return repScheduleId;
    }
    public void setParentExeScheduleId(String repScheduleId) {
        this.repScheduleId = repScheduleId;
    }
    public String getParentStartTime() {
        return repStartTime;
    }
    public void setParentStartTime(String repStartTime) {
        this.repStartTime = repStartTime;
    }
    public String getParentEndTime() {
        return repEndTime;
    }
    public void setParentEndTime(String repEndTime) {
        this.repEndTime = repEndTime;
    }
    public RouteInfo getRoute() {
        return getRouteInfo();
    }
    public RouteInfo getRouteEntity() {
        return getRouteInfo();
    }
    public String getRouteData() {
        return routeInfoJsonStr;
    }
    public void setRouteData(String routeInfoJsonStr) {
        this.routeInfoJsonStr = routeInfoJsonStr;
    }
    /**
     * Both repeat aliases go through getRepeat(), so they also parse repeatJsonStr lazily.
     */
    public ScheduleCustom getRepeatInfo() {
        return getRepeat();
    }
    public ScheduleCustom getScheduleCustom() {
        return getRepeat();
    }
    /**
     * This writes only the JSON text. An already cached repeat object is kept, and getRepeat keeps
     * returning it.
     */
    public void setRepeatRule(String repeatJsonStr) {
        this.repeatJsonStr = repeatJsonStr;
    }
    public List<ScheduleCustomer> getCustomers() {
        return getCustomer();
    }
    public void setCustomers(List<ScheduleCustomer> customer) {
        this.customer = customer;
    }
    public void setCustomersJson(String customerJsonStr) {
        this.customerJsonStr = customerJsonStr;
    }
    public List<ScheduleProject> getProjects() {
        return getProject();
    }
    public void setProjects(List<ScheduleProject> project) {
        this.project = project;
    }
    public List<ScheduleProject> getCrmProjects() {
        return getCrmProject();
    }
    public void setCrmProjects(List<ScheduleProject> crmProject) {
        this.crmProject = crmProject;
    }
    public List<ScheduleRefuse> getExecutors() {
        return getExecutor();
    }
    /**
     * getRefuses and getExecutors return the same lazily parsed executor list.
     */
    public List<ScheduleRefuse> getRefuses() {
        return getExecutor();
    }
    public void setExecutors(List<ScheduleRefuse> executor) {
        this.executor = executor;
    }
    public void setRefusesJson(String executorJsonStr) {
        this.executorJsonStr = executorJsonStr;
    }
    public void setCreatorJson(String creatorJsonStr) {
        this.creatorJsonStr = creatorJsonStr;
    }
    /**
     * getArranger returns the submitter, parsed from submitterJsonStr on first use.
     */
    public ScheduleMemberBrief getArranger() {
        return getSubmitter();
    }
    public List<UploadFile> getAttachments() {
        return attachment;
    }
    public ScheduleVisitRecord getVisitRecordDetail() {
        return visitRecord;
    }
    /**
     * getCompletion goes through getExtend(), so it also parses extendJsonStr when needed.
     */
    public VisitState getCompletion() {
        return getExtend();
    }
    public void setVisitState(VisitState extend) {
        this.extend = extend;
    }
    public void setExtraData(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }
    public String getViewState() {
        return viewState;
    }
    public void setViewState(String viewState) {
        this.viewState = viewState;
    }
    /**
     * Despite its name, setRecordState writes isLocation.
     */
    public void setRecordState(String isLocation) {
        this.isLocation = isLocation;
    }
    /**
     * setRecordId writes exeScheduleId, the same field as setExeScheduleId.
     */
    public void setRecordId(String exeScheduleId) {
        this.exeScheduleId = exeScheduleId;
    }
    /**
     * setRemindType stores remind JSON text; getRemind parses it only while no remind object is
     * cached.
     */
    public void setRemindType(String remindJsonStr) {
        this.remindJsonStr = remindJsonStr;
    }
    public String getCustomerName() {
        return customerName;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }
    public void setRepeatText(String repeatText) {
        this.repeatText = repeatText;
    }
    public String getYear() {
        return year;
    }
    public String getMonth() {
        return month;
    }
    public String getDay() {
        return day;
    }
    public ScheduleEntity getRelatedInfo() {
        return relatedInfo;
    }
    public ScheduleEntity getRelatedSchedule() {
        return relatedInfo;
    }
    /**
     * isSameSchedule needs the same id and the exact same start and end times, not just the same
     * id.
     */
    public boolean isSameSchedule(Object o) {
        return isSameTimeRange(o);
    }
    public boolean isCancelled() {
        return isRevoked();
    }
    public boolean isCancel() {
        return isRevoked();
    }
    /**
     * isCompleted and isComplete both reflect extend isComplete "1" through isExtendMarked.
     */
    public boolean isCompleted() {
        return isExtendMarked();
    }
    public boolean isComplete() {
        return isExtendMarked();
    }
    public boolean isReport() {
        return isReported();
    }
    /**
     * isHandled checks reportStatus "12" directly, without the visitType branch of
     * getDisplayStatus.
     */
    public boolean isHandled() {
        return isReportCompleted();
    }
    /**
     * isReadOnly reflects display status "14" through isFinished.
     */
    public boolean isReadOnly() {
        return isFinished();
    }
    /**
     * isUnvisited returns isEditable, with the same field-only reads of visitRecord and extend.
     */
    public boolean isUnvisited() {
        return isEditable();
    }
    /**
     * isImmediate returns isShowTimeInFuture unchanged.
     */
    public boolean isImmediate() {
        return isShowTimeInFuture();
    }
    public boolean isVisitType() {
        return isTempVisit();
    }
    public boolean isVisitRecordEnabled() {
        return isConfigEnabled();
    }
    public boolean requiresPartialEdit() {
        return isExtendTypeOne();
    }
    public boolean isEditLimited() {
        return isExtendTypeTwo();
    }
    /**
     * Visit progress has three states: not started (no record, or no start info), in progress
     * (start info but no end info) and finished (both). For any record exactly one of the three
     * methods returns true.
     */
    public boolean isVisitNotStarted() {
        return visitRecord == null || visitRecord.getStartInfo() == null;
    }
    public boolean isVisitInProgress() {
        // isVisitNotStarted runs first, so visitRecord is non-null when getEndInfo is called.
        return !isVisitNotStarted() && visitRecord.getEndInfo() == null;
    }
    public boolean isVisitFinished() {
        return !isVisitNotStarted() && visitRecord.getEndInfo() != null;
    }
    /**
     * Checked-in means in progress and checked-out means finished, so a finished visit reports
     * false here and true in isCheckedOut.
     */
    public boolean isCheckedIn() {
        return isVisitInProgress();
    }
    public boolean isCheckedOut() {
        return isVisitFinished();
    }
}
