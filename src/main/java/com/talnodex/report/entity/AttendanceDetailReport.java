/*
 * Holds one employee's attendance detail: an AttendanceSummary of totals and a list of
 * AttendanceDetail entries for each day.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤详情 (有 summary 以及 list)
 */
@NoProguard
public class AttendanceDetailReport implements Serializable {
    /**
     * 汇总
     */
    private AttendanceSummary summary;
    /**
     * 每天的考勤明细
     */
    private List<AttendanceDetail> detail;

    public AttendanceSummary getSummary() {
        return summary;
    }

    public List<AttendanceDetail> getDetail() {
        return detail;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through
     * getDetail.
     */
    public void setDetail(List<AttendanceDetail> detail) {
        this.detail = detail;
    }
}
