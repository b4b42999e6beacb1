/*
 * Callback that receives a whole list of PointInfo results in one call.
 */
package com.talnodex.location;

import com.talnodex.dao.PointInfo;

import java.util.List;

public interface PoiResultCallback {
    void deliverPois(List<PointInfo> points);
}
