/*
 * Wraps one visit schedule record, exposing the ScheduleEntity detail held in ext.
 */
package com.talnodex.homepage.data.entity;

import com.talnodex.visit.entity.ScheduleEntity;

public class VisitScheduleItem {
    private ScheduleEntity ext;

    public ScheduleEntity getExt() {
        return ext;
    }

}
