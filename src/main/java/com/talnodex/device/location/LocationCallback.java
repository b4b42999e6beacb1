package com.talnodex.device.location;

import com.talnodex.base.task.FailureCallback;

/**
 * 业务层使用的位置数据回调
 */
public interface LocationCallback extends FailureCallback {
    // 收到位置信息时的回调
    void onLocationReceived(LocationPoint locationPoint);
}
