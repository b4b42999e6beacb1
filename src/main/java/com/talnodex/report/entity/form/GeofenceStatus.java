/*
 * Holds three geofence head counts as Strings, inside, outside and offline, each with a getter and
 * nothing else.
 */
package com.talnodex.report.entity.form;

import java.io.Serializable;

/**
 * 地理围栏情况
 */
public class GeofenceStatus implements Serializable {
    private String innerFence;
    private String outerFence;
    private String offline;

    public String getInnerFence() {
        return innerFence;
    }

    public String getOuterFence() {
        return outerFence;
    }

    public String getOffline() {
        return offline;
    }
}
