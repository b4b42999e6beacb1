/*
 * Holds a list of maps, each keying ScheduleEntity lists by a Long, plus an action string read
 * only by toString; getItems returns the stored list itself.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.visit.entity.ScheduleEntity;

import java.util.List;
import java.util.Map;

/**
 * <br>
 * One of the entities of the customer module
 */
public class ScheduleListResult {
    private List<Map<Long, List<ScheduleEntity>>> items;
    private String action;

    public List<Map<Long, List<ScheduleEntity>>> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ScheduleListResult{" +
                "action='" + action + '\'' +
                ", items=" + items +
                '}';
    }
}
