/*
 * Holds a definition, an end time, a flag and a type, all as strings, tied to a schedule by
 * scheduleId.
 */
package com.talnodex.db.entity;

public class ScheduleCustom {

    private String definition;
    private String endTime;
    private String isCustom;
    private String type;
    /**
     * Write-only here: it has a setter but no getter, so the id cannot be read back through this
     * class.
     */
    private String scheduleId;

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * Text, not a Long as in Schedule, so it must be converted before any time comparison.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(String isCustom) {
        this.isCustom = isCustom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
