/*
 * Callback from SystemStatusChecker, called only with a non-null status.
 */
package com.talnodex.system;

import com.talnodex.system.model.entity.SystemStatus;

public interface SystemStatusListener {
    void onStatusLoaded(SystemStatus status);
}
