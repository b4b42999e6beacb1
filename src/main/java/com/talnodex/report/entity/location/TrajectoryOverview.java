/*
 * Gives a trajectory overview: ReportAttendRecord lists of people online, offline and not at work,
 * a city distribution and a list of fence definitions. GeofenceReport reuses CityLocation and
 * Fence. Only CityLocation has code beyond getters and setters: a transient count that callers set
 * and a coordinate check.
 */
package com.talnodex.report.entity.location;

import android.text.TextUtils;

import com.talnodex.report.entity.ReportAttendRecord;

import java.io.Serializable;
import java.util.List;

//轨迹概览
public class TrajectoryOverview implements Serializable {

    /*在线人员*/
    private List<ReportAttendRecord> onlineEmployees;
    /*离线人员*/
    private List<ReportAttendRecord> offlineEmployees;
    /*未到岗人员*/
    private List<ReportAttendRecord> notWorkTimeEmployees;

    /*城市分布*/
    private List<CityLocation> citySummary;

    /*围栏列表*/
    private List<Fence> fenceList;

    public List<ReportAttendRecord> getOnlineEmployees() {
        return onlineEmployees;
    }

    public List<ReportAttendRecord> getOfflineEmployees() {
        return offlineEmployees;
    }

    public List<ReportAttendRecord> getNotWorkTimeEmployees() {
        return notWorkTimeEmployees;
    }

    public List<CityLocation> getCitySummary() {
        return citySummary;
    }

    public static class CityLocation implements Serializable {
        private String cityCode;
        private String cityName;
        /**
         * count arrives as a String, separate from the int num below.
         */
        private String count;

        /**
         * @see #getLat()
         * @see #setLat(String)
         */
        private String lat;

        /**
         * @see #getLon()
         * @see #setLon(String)
         */
        private String lon;

        /*计算后数据*/

        /**
         * @see #getNum()
         * @see #setNum(int)
         */
        private transient int num;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        /**
         * num is transient, so Java serialization skips it, and a deserialized copy reads 0 until
         * setNum is called again.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /*计算后数据*/

        public boolean hasCoordinates() {
            // Same rule as in LocationPoint2: true only when lat and lon are both non-null and
            // non-empty, so "" with "120.1" gives false.
            return !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon);
        }
    }


    /**
     * A fence definition with a name, type, id, update value, radius, a locationCoordinate string,
     * a place name and a list of area Coordinates. None of its own fields has a getter; only
     * Coordinate has them.
     */
    public static class Fence implements Serializable {
        private String name;
        private String type;
        private String fenceId;
        private String updateon;
        private String radius;
        private String locationCoordinate;
        private String locationName;
        private List<Coordinate> areaCoordinates;

        /**
         * A single lat and lon pair held as Strings, with getters and setters.
         */
        public static class Coordinate implements Serializable {
            /**
             * @see #getLat()
             * @see #setLat(String)
             */
            private String lat;

            /**
             * @see #getLon()
             * @see #setLon(String)
             */
            private String lon;

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

        }
    }
}
