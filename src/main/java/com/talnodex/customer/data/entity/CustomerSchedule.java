/*
 * Carries a schedule title, a string data flag and one ScheduleEntity item.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.visit.entity.ScheduleEntity;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerSchedule {
    private String title;
    private String hasData;
    private ScheduleEntity item;

    public String getTitle() {
        return title;
    }

    public ScheduleEntity getItem() {
        return item;
    }

    /**
     * True only when hasData is exactly "1"; null, "0" or any other text gives false.
     */
    public boolean isHasData() {
        return "1".equals(hasData);
    }

    @Override
    public String toString() {
        return "CustomerSchedule{" +
                "title='" + title + '\'' +
                ", hasData='" + hasData + '\'' +
                ", item=" + item +
                '}';
    }
}
