/*
 * Holds a month's trajectory data for all employees as ReportAttendRecord lists: the full table,
 * and one list for each category of normal, partial, no trajectory and outside working time.
 */
package com.talnodex.report.entity.location;

import com.talnodex.report.entity.ReportAttendRecord;

import java.io.Serializable;
import java.util.List;

//轨迹列表报表 (x月 全部 x个人数据)
public class TrajectoryListReport implements Serializable {

    /*员工报表数据*/
    private List<ReportAttendRecord> tableData;
    /*正常轨迹*/
    private List<ReportAttendRecord> normalTrajectoryInfo;
    /*轨迹不全*/
    private List<ReportAttendRecord> partialTrajectoryInfo;
    /*无轨迹*/
    private List<ReportAttendRecord> noTrajectoryInfo;
    /*非工作时间*/
    private List<ReportAttendRecord> notWorkTimeInfo;

    /**
     * notWorkTimeInfo has no getter; the other four lists are returned as stored.
     */
    public List<ReportAttendRecord> getNormalTrajectoryInfo() {
        return normalTrajectoryInfo;
    }

    public List<ReportAttendRecord> getPartialTrajectoryInfo() {
        return partialTrajectoryInfo;
    }

    public List<ReportAttendRecord> getNoTrajectoryInfo() {
        return noTrajectoryInfo;
    }

    public List<ReportAttendRecord> getTableData() {
        return tableData;
    }
}
