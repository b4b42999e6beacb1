/*
 * Holds one customer record as string fields and turns them into display text: a follower summary,
 * days since the last follow-up, distance, creation time and a latest-activity line. Every piece
 * of wording comes from StringResources lookups, so these formatters need those resources loaded
 * when they are called. calculateDistance stores its result in distance, and getDistanceText reads
 * that field, so the text shows the most recent calculation, or 0 metres before any.
 * getCreateTimeText and getLatestDynamicText apply the same relative-time rules, the latter
 * through formatTime. Equality and hashing depend on code alone.
 */
package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class Customer {
    private String id;
    private String code;
    private String name;
    private String name_py;
    private String levelCode;
    private String levelName;
    private String createon;
    private String lastupdateon;
    private String addressType;
    private String address;
    private String locAddress;
    private String inputAddress;
    /**
     * Coordinates are kept as text; calculateDistance parses them with 0.0 as the default when no
     * number can be read.
     */
    private String latitude;
    private String longitude;
    private List<Follower> followupList;
    private String latestDynamicType;
    private String latestDynamicTime;
    /**
     * 最新动态作者
     */
    private String latestDynamicAuthor;
    /**
     * 上次跟进时间
     */
    private String latestFollowTime;

    private String shareType;
    private String industry;
    private String projectNum;
    /**
     * Metres, written only by calculateDistance; it stays 0 until that method runs.
     */
    private int distance;
    private boolean isTop;
    private boolean isVisiting;
    /**
     * Package-private selection flag for list UI; it takes no part in toString, equals or
     * hashCode.
     */
    boolean isSelected;

    private int viewType;

    public String getLatestDynamicTime() {
        return latestDynamicTime;
    }

    public String getLatestFollowTime() {
        return latestFollowTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePy() {
        return name_py;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getCreateon() {
        return createon;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setFollowupList(List<Follower> followupList) {
        this.followupList = followupList;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isVisiting() {
        return isVisiting;
    }

    public void setVisiting(boolean isVisiting) {
        this.isVisiting = isVisiting;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Two customers are equal when their codes match, whatever the other fields hold; hashCode
     * uses the same field, so the pair stays consistent in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Customer customer = (Customer) o;

        return code.equals(customer.code);

    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "Customer{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", name_py='" + name_py + '\'' +
                ", levelCode='" + levelCode + '\'' +
                ", levelName='" + levelName + '\'' +
                ", createon='" + createon + '\'' +
                ", lastupdateon='" + lastupdateon + '\'' +
                ", addressType='" + addressType + '\'' +
                ", address='" + address + '\'' +
                ", locAddress='" + locAddress + '\'' +
                ", inputAddress='" + inputAddress + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", followupList=" + followupList +
                ", latestDynamicType='" + latestDynamicType + '\'' +
                ", latestDynamicTime='" + latestDynamicTime + '\'' +
                ", latestDynamicAuthor='" + latestDynamicAuthor + '\'' +
                ", latestFollowTime='" + latestFollowTime + '\'' +
                ", shareType='" + shareType + '\'' +
                ", industry='" + industry + '\'' +
                ", projectNum='" + projectNum + '\'' +
                ", distance=" + distance +
                ", isTop=" + isTop +
                ", isVisiting=" + isVisiting +
                ", viewType=" + viewType +
                '}';
    }

    /**
     * Joins at most the first three follower names with ", ", then adds R.string.deng, the total
     * count and R.string.ren when there are more than three. A list that CollectionUtils.isEmpty
     * reports as empty gives R.string.meiyougenjinren. Example: five followers A to E give "A, B,
     * C", then deng, then 5, then ren.
     */
    public String getFollowupSummary() {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isEmpty(followupList)) {
            sb.append(StringResources.getString(R.string.meiyougenjinren));
        } else {
            for (int i = 0; i < 3 && i < followupList.size(); i++) {
                Customer.Follower follower = followupList.get(i);
                sb.append(follower.getEmployeeName());
                // A separator is added only when another name will follow: never after the last
                // follower and never after the third name. Two followers give "A, B"; four give
                // "A, B, C" with no trailing comma.
                if (i < followupList.size() - 1 && i < 2) {
                    sb.append(", ");
                }
            }
            if (followupList.size() > 3) {
                sb.append(StringResources.getString(R.string.deng)).append(followupList.size()).append(StringResources.getString(R.string.ren));
            }
        }

        return sb.toString();
    }

    /**
     * Same test as isLocationAddress and the LOCATION branch of getAddressSource.
     */
    public boolean isLocationType() {
        return "1".equals(addressType);
    }

    /**
     * Counts whole days between latestFollowTime and now, both converted with
     * TimeUtils.toDayCount. The same day gives R.string.jinriyigenjin. Earlier days give the count
     * followed by R.string.tianweigenjin; for example, 3 days back gives "3" plus that text. A
     * follow time on a day after today gives "". An empty, unparseable or zero time gives
     * R.string.congweigenjin.
     */
    public String getFollowUpInterval() {
        String des = StringResources.getString(R.string.congweigenjin);
        String default_ = StringResources.getString(R.string.jinriyigenjin);
        String afterDay = StringResources.getString(R.string.tianweigenjin);

        long lastFollowCreateOn = 0;
        if (!TextUtils.isEmpty(latestFollowTime)) {
            try {
                // A parse failure leaves the value at 0, so the check below is skipped and the
                // never-followed text is returned.
                lastFollowCreateOn = Long.parseLong(latestFollowTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (lastFollowCreateOn != 0) {
                long dayLastFollowOn = TimeUtils.toDayCount(lastFollowCreateOn);
                long dayToday = TimeUtils.toDayCount(TimeUtils.currentTimeMillis());
                long day = dayToday - dayLastFollowOn;
                return day == 0 ? default_ : day > 0 ? "" + day + afterDay : "";
            }
        }
        return des;
    }

    public static class Follower {
        private String employeeCode;
        private String employeeName;

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        @Override
        public String toString() {
            return "Follower{" +
                    "employeeCode='" + employeeCode + '\'' +
                    ", employeeName='" + employeeName + '\'' +
                    '}';
        }
    }

    /**
     * Maps addressType "1" to LOCATION, "0" to INPUT, and anything else, null included, to NONE;
     * comparing from the literal keeps a null addressType from throwing.
     */
    public AddressSource getAddressSource() {
        if ("1".equals(addressType)) {
            return AddressSource.LOCATION;
        } else if ("0".equals(addressType)) {
            return AddressSource.INPUT;
        } else {
            return AddressSource.NONE;
        }
    }

    public enum AddressSource {
        NONE,
        /**
         * 输入地址
         */
        INPUT,
        /**
         * 定位地址
         */
        LOCATION
    }

    /**
     * Takes the target point longitude first, then latitude, matching the order of this customer's
     * own coordinates passed before it, and measures in WGS84. The result is cached in distance
     * for getDistanceText and also returned.
     */
    public int calculateDistance(double longitude, double latitude) {
        distance = GeoCoordinateUtil.calculateDistanceWithSystem(
                StringUtils.parseDoubleOrDefault(this.longitude, 0.0),
                StringUtils.parseDoubleOrDefault(this.latitude, 0.0),
                longitude,
                latitude,
                GeoCoordinateUtil.CoordinateSystem.WGS84
        );
        return distance;
    }

    /**
     * Above 1000 metres shows kilometres with one decimal, otherwise whole metres: 1500 gives
     * "1.5km", exactly 1000 gives "1000m", and 800 gives "800m".
     */
    public String getDistanceText() {
        return distance > 1000 ?
                new DecimalFormat("0.0").format(distance / 1000.0) + "km"
                : distance + "m";
    }

    /**
     * Turns createon (milliseconds, 0 when it cannot be parsed) into relative text. A negative
     * time gives R.string.weilai. From today's start onward: under 60 seconds gives
     * R.string.ganggang, under an hour gives the minutes plus R.string.fenzhongqian (150 seconds
     * gives 2), and anything later gives HH:mm. Before today: R.string.zuotian, a weekday name, or
     * yyyy-MM-dd, chosen by the day count below.
     */
    public String getCreateTimeText() {
        long createTime = StringUtils.parseLongOrDefault(createon, 0L);
        String createTimeText;
        if (createTime < 0) {
            createTimeText = StringResources.getString(R.string.weilai);
        } else {
            long startTime = DateUtil.getTodayStartMillis();
            long interval = startTime - createTime;
            if (interval <= 0) {
                // Measured against the current clock, so a time later than now gives a negative
                // diff and falls into the just-now text.
                long diff = (new Date().getTime() - createTime) / 1000;
                if (diff < 60) {
                    createTimeText = StringResources.getString(R.string.ganggang);
                } else if (diff >= 60 && diff < 60 * 60) {
                    createTimeText = (diff / 60) + StringResources.getString(R.string.fenzhongqian);
                } else {
                    createTimeText = DateUtil.formatTime(createTime, "HH:mm");
                }
            } else {
                // Integer division of the gap before today's start. A time up to 24 hours before
                // it gives 0 and reads as yesterday; 30 hours before gives 1 and a weekday name;
                // only gaps of 8 or more whole days show a full date.
                long day = (startTime - createTime) / (24 * 60 * 60 * 1000);
                if (day == 0) {
                    createTimeText = StringResources.getString(R.string.zuotian);
                } else if (day > 7) {
                    createTimeText = DateUtil.formatTime(createTime, "yyyy-MM-dd");
                } else {
                    createTimeText = DateUtil.getWeekdayName(createTime);
                }
            }
        }
        return createTimeText;
    }

    /**
     * Builds "<time> <author><action text>", choosing the action text by latestDynamicType from
     * 201 to 205 as listed below; any other type gives "". A time that parses to the default 0, or
     * an empty type or author, gives R.string.wugongzuojilu instead.
     */
    public String getLatestDynamicText() {
        Long createTime = StringUtils.parseLongOrDefault(this.latestDynamicTime, 0L);
        String des;
        if (createTime == 0 || TextUtils.isEmpty(latestDynamicType) || TextUtils.isEmpty(latestDynamicAuthor)) {
            des = StringResources.getString(R.string.wugongzuojilu);
        } else {
            /**
             * 201:拜访计划
             202:任务
             203:会议
             204:培训
             205:跟进记录
             */
            String time = formatTime(Long.parseLong(this.latestDynamicTime));
            String author = this.latestDynamicAuthor;
            String type = this.latestDynamicType;
            if (null == time || null == type) {
                return null;
            }
            if (type.equals("201")) {
                des = time + " " + author + StringResources.getString(R.string.tijiaolebaifangjilu);
            } else if (type.equals("202")) {
                des = time + " " + author + StringResources.getString(R.string.tijiaolerenwujilu);
            } else if (type.equals("203")) {
                des = time + " " + author + StringResources.getString(R.string.tijiaolehuiyijilu);
            } else if (type.equals("204")) {
                des = time + " " + author + StringResources.getString(R.string.tijiaolepeixunjilu);
            } else if (type.equals("205")) {
                des = time + " " + author + StringResources.getString(R.string.tijiaolegenjinjilu);
            } else {
                des = "";
            }
        }
        return des;
    }

    /**
     * Applies the same relative-time rules as getCreateTimeText to any millisecond value, so both
     * texts read alike for the same moment.
     */
    private String formatTime(long time) {
        String result;
        if (time < 0) {
            result = StringResources.getString(R.string.weilai);
        } else {
            long startTime = DateUtil.getTodayStartMillis();
            long interval = startTime - time;
            if (interval <= 0) {
                long diff = (new Date().getTime() - time) / 1000;
                if (diff < 60) {
                    result = StringResources.getString(R.string.ganggang);
                } else if (diff >= 60 && diff < 60 * 60) {
                    result = (diff / 60) + StringResources.getString(R.string.fenzhongqian);
                } else {
                    result = DateUtil.formatTime(time, "HH:mm");
                }
            } else {
                long day = (startTime - time) / (24 * 60 * 60 * 1000);
                if (day == 0) {
                    result = StringResources.getString(R.string.zuotian);
                } else if (day > 7) {
                    result = DateUtil.formatTime(time, "yyyy-MM-dd");
                } else {
                    result = DateUtil.getWeekdayName(time);
                }
            }
        }
        return result;
    }

    public boolean isLocationAddress() {
        return "1".equals(addressType);
    }

}
