/*
 * Holds one employee's trajectory report for a month: a TrajectorySummary with identity,
 * department and the number of days in each trajectory category, and a list of DayTrajectory
 * entries, one for each day. Every value is a String, day counts and lengths included, so any
 * number use needs parsing.
 */
package com.talnodex.report.entity.location;

import java.io.Serializable;
import java.util.List;

/**
 * 轨迹报表 某个员工 所给的天的 轨迹报表 (x月 x个人 天数报表)
 */

public class TrajectoryDayReport implements Serializable {

    /*员工报表数据*/
    private TrajectorySummary summary;
    /*每天轨迹情况,天数不定*/
    private List<DayTrajectory> dayList;

    public TrajectorySummary getSummary() {
        return summary;
    }

    public List<DayTrajectory> getDayList() {
        return dayList;
    }

    public static class TrajectorySummary implements Serializable {
        /**
         * Identity, department and month have no getters; only the four day counts are exposed.
         */
        private String employeeCode;
        private String employeeName;
        private String deptCode;
        private String deptName;
        private String month;
        private String normalTrajectoryDay;//正常轨迹(天数)
        private String partialTrajectoryDay;//轨迹不全(天数)
        private String noTrajectoryDay;//无轨迹(天数)
        private String notWorkTimeDay;//非工作时间(天数)


        public String getNormalTrajectoryDay() {
            return normalTrajectoryDay;
        }

        public String getPartialTrajectoryDay() {
            return partialTrajectoryDay;
        }

        public String getNoTrajectoryDay() {
            return noTrajectoryDay;
        }

        public String getNotWorkTimeDay() {
            return notWorkTimeDay;
        }
    }

    public static class DayTrajectory implements Serializable {

        private String day;//日期
        private String trajectoryStatus;//轨迹状态
        private String outerFenceStatus;//围栏内外
        private String workTimeStatus;//工作时间
        private String trajectoryLength;//轨迹长度
        /**
         * Unlike its neighbours it has no label; like them it is a raw String.
         */
        private String locationRequired;

        public String getDay() {
            return day;
        }

        public String getTrajectoryStatus() {
            return trajectoryStatus;
        }

        public String getOuterFenceStatus() {
            return outerFenceStatus;
        }

        public String getWorkTimeStatus() {
            return workTimeStatus;
        }

        public String getTrajectoryLength() {
            // Length is a String; this class does not fix its unit.
            return trajectoryLength;
        }

        public String getLocationRequired() {
            return locationRequired;
        }
    }
}
