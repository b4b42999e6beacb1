/*
 * Holds one homepage activity record and turns the timestamp in its nested extra block into a
 * relative-time label. getRelativeTime reads time2 from the ActivityExtra in ext. It measures the
 * gap to serverTime, or to the device clock when serverTime is zero, and picks the first bucket
 * that fits. ActivityExtra carries the record's detail fields, though several of them have no
 * getter.
 */
package com.talnodex.homepage.data.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityItem {
    private String itemId;
    private String itemName;
    private String cusCode;
    private String cusName;
    private String extArray;
    private String content;
    private String time;
    private String create;
    private ActivityExtra ext;
    /**
     * Reference clock in epoch milliseconds for getRelativeTime; zero means unset, so the device
     * clock is used instead.
     */
    private long serverTime;

    public ActivityExtra getExt() {
        return ext;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCusCode() {
        return cusCode;
    }

    public String getCusName() {
        return cusName;
    }

    public String getRelativeTime() {
        long current = serverTime == 0 ? new Date().getTime() : serverTime;
        // Both a missing extra block and a zero time give an empty label rather than a date.
        long time2 = ext == null ? 0 : ext.getTime2();
        if (time2 == 0) {
            return "";
        }
        // The absolute gap is used, so a future time is labelled the same as an equally distant
        // past one.
        long abstime = Math.abs(current - time2);
        String ret;
        if (abstime < 60 * 1000) {
            ret = "刚刚";
        } else if (abstime >= 60 * 1000 && abstime < 60 * 60 * 1000) {
            // Whole minutes, truncated: a gap of 150 seconds shows 2 followed by the minutes-ago
            // suffix.
            long minute = abstime / (60 * 1000);
            ret = minute + "分钟前";
        } else if (abstime >= 60 * 60 * 1000 && abstime < 24 * 60 * 60 * 1000) {
            long hour = abstime / (60 * 60 * 1000);
            ret = hour + "小时前";
        } else if (abstime >= 24 * 60 * 60 * 1000 && abstime < 30L * 24 * 60 * 60 * 1000) {
            long hour = abstime / (24 * 60 * 60 * 1000);
            ret = hour == 1 ? "昨天" : (hour + "天前");
        } else{
            // From 30 days on, the absolute date is shown; format(Object) takes the long as epoch
            // milliseconds.
            ret = new SimpleDateFormat("yyyy-MM-dd").format(time2).toString();
        }
        return ret;
    }
    public static class ActivityExtra {
        private String customerCode;
        private String customerName;
        private String name;
        private long time;
        private String content;
        private String title;
        private String subTitle;
        private String id;
        private String exeScheduleId;
        private String type;
        private String subType;
        private String empCode;
        private String projectName;
        private long projectId;

        public String getContent() {
            return content;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getExeScheduleId() {
            return exeScheduleId;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Returns the time field, which getRelativeTime compares against epoch milliseconds.
         */
        public long getTime2() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        public String getEmpCode() {
            return empCode;
        }
    }
}
