package com.ixnofen.model;

/**
 * The attendance work time: start and end as "HH:mm" and the working days.
 */
public class SchedulePolicy {
    private String startTime;
    private String endTime;
    private String schedule;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSchedule() {
        return schedule;
    }

    /**
     * True when a time is missing or not in "HH:mm" form.
     */
    public boolean isAbnormal() {
        return !isTime(startTime) || !isTime(endTime);
    }

    private static boolean isTime(String time) {
        return time != null && time.matches("\\d{2}:\\d{2}");
    }

    @Override
    public String toString() {
        return "SchedulePolicy{startTime='" + startTime + "', endTime='" + endTime + "', schedule='" + schedule + "'}";
    }
}
