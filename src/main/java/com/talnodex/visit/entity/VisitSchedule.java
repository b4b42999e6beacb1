/*
 * Holds one person's visit schedule as two collections: route items grouped into lists, and
 * ordinary items. Both item kinds carry a customer code, name, coordinates and address as strings,
 * start and end time strings, and an isExcute string, for which FLAG_NOT_EXCUTE and
 * FLAG_HAS_EXCUTE define "0" and "1". Route items also carry an order number and a route id. Items
 * of either kind compare equal by customer code alone, so two entries for the same customer at
 * different times collapse into one in sets and maps.
 */
package com.talnodex.visit.entity;

import java.util.List;

/**
 * 个人的拜访日志信息
 *
 */
public class VisitSchedule {

    public static final String FLAG_NOT_EXCUTE = "0"; // 未执行日程
    public static final String FLAG_HAS_EXCUTE = "1"; // 已执行日程

    private List<Object> routeInfo;

    /**
     * 路线类的数组
     */
    private List<List<RouteScheduleItem>> routeSchedule;
    /**
     * Neither list has a setter or an initializer, so a getter returns null until the field is
     * filled.
     */
    private List<OrdinaryScheduleItem> ordinarySchedule;

    public List<List<RouteScheduleItem>> getRouteSchedule() {
        return routeSchedule;
    }

    public List<OrdinaryScheduleItem> getOrdinarySchedule() {
        return ordinarySchedule;
    }

    /**
     * An inner (non-static) class, so each instance belongs to an enclosing VisitSchedule.
     */
    public class OrdinaryScheduleItem {

        private String custCode;
        private String name;
        private String longitude;
        private String latitude;
        private String address;
        private String startTime;
        private String endTime;
        private String isExcute;

        public String getCustCode() {
            return custCode;
        }

        public String getName() {
            return name;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIsExcute() {
            return isExcute;
        }

        /**
         * Returns 0 for a null code, which stays consistent with equals comparing by code alone.
         */
        @Override
        public int hashCode() {
            return custCode == null ? 0 : custCode.hashCode();
        }

        @Override
        public boolean equals(Object that) {
        	
        	if ( null==that || !(that instanceof OrdinaryScheduleItem)){
        		return false;
        	}
        	
        	OrdinaryScheduleItem sc = (OrdinaryScheduleItem)that;
        	
        	// Calls equals on the other item's code, so that code must be non-null; a null code on
        	// this item only makes the result false.
        	return sc.getCustCode().equals(custCode);
        }
    }

    /**
     * Same fields as OrdinaryScheduleItem plus orderNo and routeId; the two types are unrelated,
     * so an item of one kind never equals an item of the other.
     */
    public class RouteScheduleItem {

        private String custCode;
        private String name;
        private String longitude;
        private String latitude;
        private String address;
        private String startTime;
        private String endTime;
        private String isExcute;
        private String orderNo;

        private String routeId;

        public String getCustCode() {
            return custCode;
        }

        public String getName() {
            return name;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getIsExcute() {
            return isExcute;
        }

        @Override
        public int hashCode() {
            return custCode == null ? 0 : custCode.hashCode();
        }

        @Override
        public boolean equals(Object that) {
        	
        	if ( null==that || !(that instanceof RouteScheduleItem)){
        		return false;
        	}
        	
        	RouteScheduleItem sc = (RouteScheduleItem)that;
        	
        	// Same rule as OrdinaryScheduleItem.equals: the other item's code must be non-null.
        	return sc.getCustCode().equals(custCode);
        }
    }
}
