/*
 * Declares the callbacks a location flow reports through: its start, the raw fix, place name,
 * address, nearby check-in points, the saved check-in, messages, error codes and a location-check
 * result.
 */
package com.talnodex.location.callback;

import android.support.annotation.Nullable;

import com.talnodex.dao.PointInfo;

import java.util.List;

public interface LocationCallback {
    /**开始*/
    void onStart();

    /**得到定位信息*/
    void onLocation(com.talnodex.location.entity.Location location);

    /**得到位置名*/
    void onName(String name);

    /**得到地址*/
    void onAddress(String address);

    /**得到签到点信息*/
    void onPoints(List<PointInfo> info);

    /**签到完成*/
    void onLocationSaved(com.talnodex.location.entity.Location location);

    /**得到消息*/
    void onMessage(String message);

    /**出错*/
    void onError(int errorCode);

    /**
     * The location passed here may be null, so implementations must check it before reading any
     * field.
     */
    void onLocationChecked(@Nullable com.talnodex.location.entity.Location location);
}
