/*
 * Gives a period's geofence head counts, inside or outside a fence, offline, and with normal or
 * abnormal location, all held as Strings. It also holds a trend string, a long update time and the
 * period bounds. It extends ServerStateModel and has getters only.
 */
package com.talnodex.report.entity.form;

import com.talnodex.report.firstpage.ServerStateModel;

import java.io.Serializable;

/**
 * 地理围栏
 */

public class GeofenceLocationReport extends ServerStateModel implements Serializable {
    /**
     * 围栏内
     */
    private String innerFence;
    /**
     * 离线
     */
    private String offline;
    /**
     * 围栏外
     */
    private String outerFence;

    /**
     * 正常定位人数
     */
    private String normalLocation;

    /**
     * 定位异常人数
     */
    private String abnormalLocation;

    /**
     * Kept as a String like the counts; this class derives no numeric form from it.
     */
    private String trend; //波动率
    private long reportUpdatedTime;
    private String beginTime;
    private String endTime;

    public String getTrend() {
        return trend;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getInnerFence() {
        return innerFence;
    }

    public String getOffline() {
        return offline;
    }

    public String getOuterFence() {
        return outerFence;
    }

    public String getNormalLocation() {
        return normalLocation;
    }

    public String getAbnormalLocation() {
        return abnormalLocation;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
