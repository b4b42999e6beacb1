/*
 * POI record holding name, coordinate text, level, type, ids, a Point and a CustomerInfo; only the
 * Point is exposed, through getPoint.
 */
package com.talnodex.deprecated._customer.bean;

import android.graphics.Point;
import com.talnodex.entity.CustomerInfo;

public class PoiInfo2 {
    private String poiName;
    private String coordinate;
    private String level;
    private String type;
    private int poiId;
    private int createon;
    private Point mPoint;

    private CustomerInfo customerInfo;

    public Point getPoint() {
        return mPoint;
    }
}
