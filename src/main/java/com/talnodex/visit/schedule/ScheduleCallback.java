/*
 * Callback interface that hands a loaded ScheduleEntity to its implementer.
 */
package com.talnodex.visit.schedule;

import com.talnodex.visit.entity.ScheduleEntity;

public interface ScheduleCallback {

    void onScheduleLoaded(ScheduleEntity scheduleResp);

}
