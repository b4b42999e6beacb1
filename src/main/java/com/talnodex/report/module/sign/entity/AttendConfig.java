/*
 * Holds one attendance configuration: whitelist and flag codes, photo and distance settings, a
 * description, an attendance type, optional flexible-hours data, class periods with their sign
 * records, and allowed POIs. Values are exposed only through getters and small string or int code
 * tests, and nothing in the class sets them. The nested types are non-static inner classes, so
 * each instance is tied to an enclosing AttendConfig. SignRecord.fromRecordItem turns a nested
 * SignRecordItem into the flat SignRecord used elsewhere.
 */
package com.talnodex.report.module.sign.entity;

import android.text.TextUtils;

import com.talnodex.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class AttendConfig implements Serializable {

    private String isWhite;
    private String flag;
    private String attendPhoto;
    private String configDistance;
    private String description;
    private int attendType;
    private FlexibleInfo flexibleInfo;

    private List<ClassInfo> classInfo;
    private List<PoiConfig> configPoi;

    /**
     * Only attendType 1 counts as fixed; 0 and every other value return false.
     */
    public boolean isAttendTypeFixed(){
        return attendType == 1;
    }

    public FlexibleInfo getFlexibleInfo() {
        return flexibleInfo;
    }

    /**
     * TextUtils.equals is null-safe, so a missing isWhite gives false rather than throwing; only
     * the exact string "1" counts, not " 1" or "01".
     */
    public boolean isWhiteList() {
        return TextUtils.equals("1", isWhite);
    }

    /**
     * The three flag tests are exact string matches and mutually exclusive; a null flag or any
     * other value, such as "3", makes all three false.
     */
    public boolean isFlagZero() {
        return TextUtils.equals("0", flag);
    }

    public boolean isFlagOne() {
        return TextUtils.equals("1", flag);
    }

    public boolean isFlagTwo() {
        return TextUtils.equals("2", flag);
    }

    public List<PoiConfig> getConfigPoi() {
        return configPoi;
    }

    public String getFlag() {
        return flag;
    }

    public String getAttendPhoto() {
        return attendPhoto;
    }

    public String getDescription() {
        return description;
    }

    public String getConfigDistance() {
        return configDistance;
    }

    public List<ClassInfo> getClassInfo() {
        return classInfo;
    }

    /**
     * One class period: its name, a flag, a time bucket code and the sign records within it; the
     * flag has no getter here.
     */
    public class ClassInfo implements Serializable{

        private String name;
        private String flag;
        private List<SignRecordItem> info;

        private String timeBucketCode;

        public String getTimeBucketCode() {
            return timeBucketCode;
        }

        public List<SignRecordItem> getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Flexible-hours state; attendStatus holds one of the three constants below.
     */
    public class FlexibleInfo implements Serializable {

        public static final int DEFAULT = 0;
        public static final int LACKOFTIME = 1;
        public static final int NORMAL = 2;

        private String timeBucketCode;// 弹性时间桶
        private int attendStatus;// 0：默认不管，1：时间不足，2：符合上班
        private int flexibleTime;//工作时间规定
        private long takeTime;// 已打工时
        private List<SignRecordItem> info;

        /**
         * True only for attendStatus 1 (LACKOFTIME); 0 and 2 both give false.
         */
        public boolean isLackOfTime(){
            return attendStatus == LACKOFTIME;
        }

        public List<SignRecordItem> getInfo() {
            return info;
        }

        public String getTimeBucketCode() {
            return timeBucketCode;
        }

        public int getFlexibleTime() {
            return flexibleTime;
        }

        public long getTakeTime() {
            return takeTime;
        }


    }

    /**
     * One sign record as held in the config; SignRecord.fromRecordItem copies it field by field,
     * with timeDate becoming dateTime and signStatus becoming exLabel.
     */
    public class SignRecordItem implements Serializable {
        private String time;
        private String hasTime;
        private String flag;
        private String remark;
        private String signFlag;
        private String poiName;
        private String poiAddress;
        private String lon;
        private String lat;
        private String imageUrl;
        private String timeDate;

        private String signStatus;

        public String getSignStatus() {
            return signStatus;
        }

        /**
         * Only presence is checked: both lon and lat must pass CollectionUtils.isNotEmpty, and the
         * strings are not parsed or range-checked here.
         */
        public boolean isLocationValid() {
            return CollectionUtils.isNotEmpty(lon) && CollectionUtils.isNotEmpty(lat);
        }

        /**
         * flag "0" means sign-in and "1" sign-out; null or any other value makes both isSignIn and
         * isSignOut false.
         */
        public boolean isSignIn() {
            return TextUtils.equals("0", flag);
        }

        public boolean isSignOut() {
            return TextUtils.equals("1", flag);
        }

        public String getTime() {
            return time;
        }

        public String getHasTime() {
            return hasTime;
        }

        public String getFlag() {
            return flag;
        }

        public String getRemark() {
            return remark;
        }

        public String getSignFlag() {
            return signFlag;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getPoiAddress() {
            return poiAddress;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTimeDate() {
            return timeDate;
        }
    }

    /**
     * An allowed location; only lonlat has a getter, kept as one combined string that nothing here
     * splits.
     */
    public class PoiConfig implements Serializable {

        private String lonlat;
        private String poiName;
        private String poiAddress;

        public String getLonlat() {
            return lonlat;
        }
    }

}
