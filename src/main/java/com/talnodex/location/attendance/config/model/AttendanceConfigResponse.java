/*
 * Serializable attendance config model. Of its fields, only workClassInfo has a getter, and it is
 * the only part AttendanceAlertUtils reads.
 */
package com.talnodex.location.attendance.config.model;

import java.io.Serializable;
import java.util.List;

/**
 * description: 考勤配置：班次、考勤范围、POI等
 */
public class AttendanceConfigResponse implements Serializable {


    private List<ClassInfo> classInfo;
    /**
     * One entry per day: a date and that day's slots.
     */
    private List<WorkClassInfo> workClassInfo;
    private long configDistance;
    private List<Object> configPoi;

    public List<WorkClassInfo> getWorkClassInfo() {
        return workClassInfo;
    }

    public static class WorkClassInfo implements Serializable {
        /**
         * Joined with a slot time and parsed as "yyyy-MM-dd HH:mm", so the date must fit
         * "yyyy-MM-dd".
         */
        private String date;
        private List<ClassInfo> classInfo;

        public String getDate() {
            return date;
        }


        public List<ClassInfo> getClassInfo() {
            return classInfo;
        }

    }

    public static class ClassInfo implements Serializable {
        /**
         * Only the exact value "1" enables reminders for the slot.
         */
        private String flag;
        private String name;
        /**
         * Both times must fit "HH:mm" to be parsed into alarm triggers.
         */
        private String signInTime;
        private String signOutTime;
        /**
         * Passed to AttendanceAlertService as the "timeBucketCode" extra.
         */
        private String timeBucketCode;


        public String getTimeBucketCode() {
            return timeBucketCode;
        }

        public String getSignInTime() {
            return signInTime;
        }


        public String getSignOutTime() {
            return signOutTime;
        }

        public String getFlag() {
            return flag;
        }
    }


}
