/*
 * Carries a period's trajectory head counts as Strings, online, offline and outside working time,
 * and with normal, partial and no trajectory. It also holds a trend string, a long update time and
 * the period bounds. It extends ServerStateModel and offers getters only.
 */
package com.talnodex.report.entity.location;

import com.talnodex.report.firstpage.ServerStateModel;

import java.io.Serializable;

/**
 * 轨迹状态
 */

public class TrajectoryStatusReport extends ServerStateModel implements Serializable {
    private String online;
    private String offline;
    private String notWorkTime;

    private String normalTrajectory;//(正常轨迹人数)
    private String partialTrajectory;//(轨迹不全人数)
    private String noTrajectory;//(无轨迹人数)

    private String beginTime;
    private String endTime;
    private String trend;//波动率
    private long reportUpdatedTime;//(报表数据更新时间)

    public String getTrend() {
        return trend;
    }

    /**
     * A long, unlike the String counts; this class does not fix its unit.
     */
    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getOnline() {
        return online;
    }

    public String getOffline() {
        return offline;
    }

    public String getNotWorkTime() {
        return notWorkTime;
    }

    public String getNormalTrajectory() {
        return normalTrajectory;
    }

    public String getPartialTrajectory() {
        return partialTrajectory;
    }

    public String getNoTrajectory() {
        return noTrajectory;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
