/*
 * Holds one employee's trajectory for a single day: an EmployeeTrajectory summary, a timeline of
 * TimelineItem segments and a list of LocationPoint2 points. Segments name points through
 * pointIdList and through the ChangeDeviceRecord and OuterFencePeriod id fields, and each point
 * carries an id, so a caller can link the two by id. Apart from getters, the only code is
 * copyTimeline, null-safe helpers on TimelineItem and a coordinate check on LocationPoint2.
 */
package com.talnodex.report.entity.location;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某个员工某天的轨迹详情
 */
public class TrajectoryDetail implements Serializable {

    /*员工报表数据*/
    private EmployeeTrajectory summary;
    /*轨迹时间线*/
    private ArrayList<TimelineItem> timeline;

    /*坐标点*/
    private ArrayList<LocationPoint2> locationList;

    public EmployeeTrajectory getSummary() {
        return summary;
    }

    /**
     * Returns the live list, so changes made through it alter this object; copyTimeline gives a
     * list that can be changed on its own.
     */
    public ArrayList<TimelineItem> getTimeline() {
        return timeline;
    }

    /**
     * Shallow copy: the new list can be reordered or trimmed without touching timeline, but it
     * holds the same TimelineItem objects. timeline must not be null, because the ArrayList copy
     * constructor throws NullPointerException on null.
     */
    public ArrayList<TimelineItem> copyTimeline() {
        return new ArrayList<>(timeline);
    }


    public ArrayList<LocationPoint2> getLocationList() {
        return locationList;
    }

    public static class EmployeeTrajectory implements Serializable {
        private String employeeCode;
        private String employeeName;
        private String day;//日期
        private String trajectoryStatus;//轨迹信息
        private String trajectoryLength;//轨迹长度
        private String stayTime; //逗留时间
        private String offlineTime;//离线时间

        public String getEmployeeCode() {
            return employeeCode;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getDay() {
            return day;
        }

        public String getTrajectoryStatus() {
            return trajectoryStatus;
        }

        public String getTrajectoryLength() {
            return trajectoryLength;
        }

        public String getStayTime() {
            return stayTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }
    }

    /**
     * One segment of the day between beginTime and endTime, with its location and move state,
     * title, address, periods outside the fence, the ids of its points and any phone change
     * records.
     */
    public static class TimelineItem implements Serializable {

        /**
         * STATE_ values go with locationStatus, and MOVE and STOP go with moveStatus. Both pairs
         * use "1" and "0", so a value only has meaning together with the field it came from.
         */
        public static final String STATE_NORMAL = "1";
        public static final String STATE_ERROR = "0";

        public static final String MOVE = "1";
        public static final String STOP = "0";
        private String beginTime;//开始点(时间) (区间的开始点)
        private String endTime;//结束点(时间) (区间的结束点)
        private String locationStatus;//区间状态(正常 异常)
        private String exceptionDesc;//异常描述
        private String extraDesc;//附加描述
        private String moveStatus;//移动状态(移动 停留)

        private String title;//区间标题
        private String locationDesc;//地址描述
        private List<OuterFencePeriod> outerFencePeriod;//围栏外时间段
        private String outerFenceTime;//围栏外时间
        private ArrayList<String> pointIdList;//区间点

        private ArrayList<Object> outerFence;//围栏外与围栏内切换
        private ArrayList<ChangeDeviceRecord> changeDevice;//手机更换记录

        public String getLocationDesc() {
            return locationDesc;
        }

        public List<OuterFencePeriod> getOuterFencePeriod() {
            return outerFencePeriod;
        }

        public ArrayList<String> getPointIdList() {
            return pointIdList;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLocationStatus() {
            return locationStatus;//STATE_NORMAL
        }

        public String getExceptionDesc() {
            return exceptionDesc;
        }

        public String getExtraDesc() {
            return extraDesc;
        }

        public String getMoveStatus() {
            return moveStatus;//MOVE STOP
        }

        public String getTitle() {
            return title;
        }

        public String getOuterFenceTime() {
            return outerFenceTime;
        }

        public ArrayList<ChangeDeviceRecord> getChangeDevice() {
            return changeDevice;
        }

        /**
         * Gives false for both a null and an empty list, so callers need no separate null check.
         */
        public boolean hasChangeDevice() {
            return changeDevice != null && changeDevice.size() > 0;
        }

        /**
         * Gives 0 for a null list instead of throwing.
         */
        public int getChangeDeviceCount() {
            return changeDevice != null ? changeDevice.size() : 0;
        }

        /**
         * Gives "" when pointIdList is null or empty; for ["a", "b", "c"] it gives "a".
         */
        public String getFirstPointId() {
            return (pointIdList != null && pointIdList.size() > 0) ? pointIdList.get(0) : "";
        }

        /**
         * Uses the same guard as getFirstPointId; for ["a", "b", "c"] it gives "c", and for a list
         * of one element, first and last are the same id.
         */
        public String getLastPointId() {
            return (pointIdList != null && pointIdList.size() > 0) ? pointIdList.get(pointIdList.size() - 1) : "";
        }

        public static class ChangeDeviceRecord implements Serializable {
            private String pointId;
            private String pointTime;
            private String changeDeviceDesc;

            public String getChangeDeviceDesc() {
                return changeDeviceDesc;
            }

            public String getPointId() {
                return pointId;
            }

            public String getPointTime() {
                return pointTime;
            }
        }

        /**
         * 围栏外时间段
         */
        public static class OuterFencePeriod implements Serializable {
            private String beginTime;
            private String endTime;
            private String firstPointId;

            public String getBeginTime() {
                return beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getFirstPointId() {
                return firstPointId;
            }
        }
    }

    /**
     * One recorded point: coordinates as Strings, a time, an address, and battery, GPS, phone
     * change, fence and location statuses.
     */
    public static class LocationPoint2 implements Serializable {

        /**
         * @see #getId()
         */
        private String id;
        /**
         * @see #getLat()
         * @see #setLat(String)
         * */
        private String lat;

        /**
         * @see #getLon()
         * @see #setLon(String)
         * */
        private String lon;
        private String time;//时间
        private String locationDesc;//地址描述
        private String batteryStatus;//电池信息
        private String gpsStatus;//GPS 状态
        private String changeDeviceStatus;//手机更换状态
        /**
         * @see #getChangeDeviceDesc()
         */
        private String changeDeviceDesc;//手机更换描述
        private String innerFenceStatus;//围栏内外
        private String locationStatus;//定位状态
        private String exceptionDesc;//异常描述
        private String extraDesc;//附加描述

        public String getExceptionDesc() {
            return exceptionDesc;
        }

        public String getId() {
            return id;
        }


        public String getLat() {
            return lat;
        }

        /**
         * lat and lon are the only fields with setters, so a caller can replace the coordinates
         * without building a new point.
         */
        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getTime() {
            return time;
        }

        public String getLocationStatus() {
            return locationStatus;
        }

        public String getLocationDesc() {
            return locationDesc;
        }

        public String getBatteryStatus() {
            return batteryStatus;
        }

        public String getGpsStatus() {
            return gpsStatus;
        }

        public String getChangeDeviceStatus() {
            return changeDeviceStatus;
        }

        public String getChangeDeviceDesc() {
            return changeDeviceDesc;
        }

        public String getInnerFenceStatus() {
            return innerFenceStatus;
        }

        /*计算后数据*/
        public boolean hasCoordinates() {
            // TextUtils.isEmpty is true for null and for "", so a point has coordinates only when
            // both strings are non-empty; the text is never checked as a number. Example: lat
            // "30.5" with lon "" gives false, while "0" with "0" gives true.
            return !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon);
        }

    }
}
