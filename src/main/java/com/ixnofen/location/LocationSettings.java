/*
 * Read-only view of location options: upload flag, schedule, interval, accuracy and provider.
 */
package com.ixnofen.location;

import com.ixnofen.model.SchedulePolicy;

public interface LocationSettings {
    boolean isUploadEnabled();

    SchedulePolicy getSchedulePolicy();

    int getInterval();

    int getAccuracy();

    String getProvider();
}
