/*
 * Describes a visit route: id, name, ordering mode and number, lock state and instance details,
 * with several getters exposing the same field under two names. Lock state and order number are
 * derived from string fields, with defaults when those are empty.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RouteInfo implements Serializable {

    /**
     * Codes for isLock; only LOCK_STATUS_YES is checked, by isLocked.
     */
    private static final String LOCK_STATUS_YES = "1";

    private static final String LOCK_STATUS_NO = "0";

    public static final String LOCK_ORDER_YES = "1";

    public static final String LOCK_ORDER_NO = "0";

    /**
     * Order type codes come from VisitSortType, so compare getOrderType against these rather than
     * against literal strings.
     */
    public static final String ROUTE_ORDER_TYPE_TIME = VisitSortType.TIME.getValue();

    public static final String ROUTE_ORDER_TYPE_MANUAL = VisitSortType.ORDER.getValue();

    public static final String ROUTE_ORDER_TYPE_NONE = VisitSortType.AUTO.getValue();

    private String id;

    private String name;

    private String orderType;

    private String orderNo;

    private String isLock;

    private boolean isLocked;

    private String routeInstanceId;

    private String routeType;

    private String visitTypeName;

    private String lockMessage;

    public String getLockOrder() {
        return lockOrder;
    }

    private String lockOrder;

    public String getRouteInstanceId() {
        return routeInstanceId;
    }

    /**
     * True if setLocked(true) was called; otherwise a non-empty isLock decides, with "1" meaning
     * locked; otherwise false.
     */
    public boolean isLocked() {
        if(isLocked){
            return isLocked;
        }
        if(!TextUtils.isEmpty(isLock)){
            return LOCK_STATUS_YES.equals(isLock);
        }

        return isLocked;

    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Parses orderNo, so "12" gives 12, while an empty, null or non-numeric value such as "abc"
     * gives 0.
     */
    public int getOrderNumber() {
        int result = 0;

        if (!TextUtils.isEmpty(orderNo)) {
            try {
                result = Integer.valueOf(orderNo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }

    public String getOrderType() {
        return orderType;
    }

    @Override
    public String toString() {
        return "RouteInfo{" +
                "Id=" + id +
                ", name='" + name + '\'' +
                ", orderType=" + orderType +
                ", orderNo=" + orderNo +
                '}';
    }

    public String getRouteId() {
        return id;
    }

    public String getRouteName() {
        return name;
    }

    public String getInstanceId() {
        return routeInstanceId;
    }

    public String getRouteOrder() {
        return orderNo;
    }

    /**
     * Same value as getOrderNumber, including the 0 fallback.
     */
    public int getOrderIndex() {
        return getOrderNumber();
    }

    /**
     * Returns the raw lock code, not the combined result of isLocked.
     */
    public String getRouteState() {
        return isLock;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getVisitTypeName() {
        return visitTypeName;
    }

    public String getLockMessage() {
        return lockMessage;
    }
}
