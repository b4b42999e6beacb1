/*
 * Holds a description, an answer flag, a remind type and a type as strings, tied to a schedule by
 * scheduleId.
 */
package com.talnodex.db.entity;

public class ScheduleRemind {

    private String customDes;
    /**
     * A String flag, not a boolean, so any text or null can be stored here.
     */
    private String isAnswer;
    private String remindType;
    private String type;
    /**
     * Can be set but not read through this class, because it has no getter.
     */
    private String scheduleId;

    public String getCustomDes() {
        return customDes;
    }

    public void setCustomDes(String customDes) {
        this.customDes = customDes;
    }

    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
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
