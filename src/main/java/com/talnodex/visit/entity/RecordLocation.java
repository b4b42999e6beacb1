/*
 * Holds four location strings for a visit record, set through its public fields and read through
 * getters.
 */
package com.talnodex.visit.entity;

public class RecordLocation {
    // 签到时的范围
    public String locationRange;
    // 第一次上报地点
    public String first;
    // 上报的开始地点
    public String recordReportStartLoc;
    // 开始和结束打卡地点
    public String recordStartEndInfo;

    public String getRecordStartEndInfo() {
        return recordStartEndInfo;
    }

    public String getRecordReportStartLoc() {
        return recordReportStartLoc;
    }

    public String getLocationRange() {
        return locationRange;
    }

    public String getFirst() {
        return first;
    }

}
