/*
 * Holds the filter choices for a customer's work-record list: a time type with optional start and
 * end times, plus lists of schedule types, employee codes and department codes, all set and read
 * through plain accessors. hasCondition decides whether any of these choices actually narrows the
 * list.
 */
package com.talnodex.customer.detail.workrecord;

import android.text.TextUtils;

import com.talnodex.util.CollectionUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 客户工作记录act的筛选项
 */

public class CustomerWorkRecordFilter {
    /**
     * These are the only time type values hasCondition accepts; any other timeType string counts
     * as no time condition.
     */
    public static final String[] TIME_TYPES = new String[]{"0", "1", "2", "3"};

    private String timeType;
    private String startTime;
    private String endTime;

    private List<String> scheduleTypes;
    private List<String> empCodes;
    private List<String> deptCodes;

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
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

    public List<String> getScheduleTypes() {
        return scheduleTypes;
    }

    public void setScheduleTypes(List<String> scheduleTypes) {
        this.scheduleTypes = scheduleTypes;
    }

    public List<String> getEmpCodes() {
        return empCodes;
    }

    public void setEmpCodes(List<String> empCodes) {
        this.empCodes = empCodes;
    }

    public List<String> getDeptCodes() {
        return deptCodes;
    }

    public void setDeptCodes(List<String> deptCodes) {
        this.deptCodes = deptCodes;
    }

    @Override
    public String toString() {
        return "CustomerWorkRecordFilter{" +
                "timeType='" + timeType + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", scheduleTypes=" + scheduleTypes +
                ", empCodes=" + empCodes +
                ", deptCodes=" + deptCodes +
                '}';
    }

    /**
     * True when timeType matches one of TIME_TYPES or any of the three code lists is non-empty;
     * startTime and endTime are not consulted. For example, timeType "5" with all three lists
     * empty gives false, while timeType "2" on its own gives true.
     */
    public boolean hasCondition() {
        return (!TextUtils.isEmpty(timeType) && Arrays.asList(TIME_TYPES).contains(timeType)) ||(!CollectionUtils.isEmpty(scheduleTypes) || !CollectionUtils.isEmpty(empCodes) || !CollectionUtils.isEmpty(deptCodes));
    }
}
