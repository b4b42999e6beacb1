/*
 * Orders employees so that those with attend status 1 always come last, then orders the rest by
 * schedule count; the flag picks the direction of the count.
 */
package com.talnodex.report.module.project;

import com.talnodex.report.entity.ReportEmployee;

import java.util.Comparator;

public class RankComparator implements Comparator {
    private boolean ascending;

    @Override
    public int compare(Object o, Object t1) {
        return compareRank((ReportEmployee) o, (ReportEmployee) t1);
    }

    public RankComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * With ascending true the higher count sorts first, e.g. o at 3 and t1 at 7 gives 4, which
     * places t1 before o; with false the lower count sorts first. Employees with status 1 rank
     * equal among themselves.
     */
    public int compareRank(ReportEmployee o, ReportEmployee t1) {
        // attendStatus 为 1 的员工排在最后
        if (ascending) {
            if (t1.getAttendStatus() == 1 && o.getAttendStatus() == 1) {
                return 0;
            }
            if (t1.getAttendStatus() == 1) {
                return -1;
            }
            if (o.getAttendStatus() == 1) {
                return 1;
            }
            return t1.getScheduleCount() - o.getScheduleCount();
        } else {
            if (t1.getAttendStatus() == 1 && o.getAttendStatus() == 1) {
                return 0;
            }
            if (t1.getAttendStatus() == 1) {
                return -1;
            }
            if (o.getAttendStatus() == 1) {
                return 1;
            }
            return o.getScheduleCount() - t1.getScheduleCount();
        }
    }
}
