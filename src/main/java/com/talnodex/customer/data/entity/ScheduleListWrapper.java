/*
 * Pairs one ScheduleEntity with a timestamp and a header flag. All three are set once in the
 * constructor and only read afterwards, since the class has no setters.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.visit.entity.ScheduleEntity;

/**
 * <br>
 * One of the entities of the customer module
 */
public class ScheduleListWrapper {
    private ScheduleEntity scheduleEntity;
    private long timestamp;
    /**
     * Read through isHasHeader. The constructor accepts any combination, so whoever builds the
     * wrapper decides whether an entry carries a header.
     */
    private boolean hasHeader;

    public ScheduleListWrapper(ScheduleEntity scheduleEntity, long timestamp, boolean hasHeader) {
        this.scheduleEntity = scheduleEntity;
        this.timestamp = timestamp;
        this.hasHeader = hasHeader;
    }

    public ScheduleEntity getScheduleEntity() {
        return scheduleEntity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    @Override
    public String toString() {
        return "ScheduleListWrapper{" +
                "scheduleEntity=" + scheduleEntity +
                ", timestamp=" + timestamp +
                ", hasHeader=" + hasHeader +
                '}';
    }
}
