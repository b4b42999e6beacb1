/*
 * Contract for a source that returns schedules grouped in lists under Long keys, plus load start
 * and finish notifications.
 */
package com.talnodex.visit.schedule;

import com.talnodex.visit.entity.ScheduleEntity;

import java.util.HashMap;
import java.util.List;

public interface ScheduleLoader {

    HashMap<Long, List<ScheduleEntity>> loadSchedules(String empCode, int customId, boolean isCurMonth, boolean isCurMonthFirstLoad);

    void onLoadStart();

    void onLoadFinish();

}
