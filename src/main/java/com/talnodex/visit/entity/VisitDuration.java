/*
 * Holds a planned visit length in minutes, default 60, which setTimeWanted clamps to between 15
 * minutes and one day.
 */
package com.talnodex.visit.entity;

public class VisitDuration {
    private static final int TIME_WANTED_MIN = 15; // 最小可接受的打卡时间，15分钟
    private static final int TIME_WANTED_MAX = 24 * 60; // 最大可接受的打卡时间，一天
    private int timeWanted = 60; // 【默认】计划用时 / 拜访时长，单位：分钟

    public VisitDuration() {
        this.timeWanted = 60;
    }

    public int getTimeWanted() {
        return timeWanted;
    }

    public long getTimeWantedMillis() {
        // Multiplies by 1000L so the result is a long; 60 minutes gives 3,600,000 ms.
        return timeWanted * 60 * 1000L; // 计划用时 / 拜访时长，单位：毫秒
    }

    public VisitDuration setTimeWanted(int timeWanted) {
        this.timeWanted = timeWanted;
        clampTimeWanted();
        return this;
    }

    /**
     * For example, 5 becomes 15 and 2000 becomes 1440.
     */
    private void clampTimeWanted() {
        if (this.timeWanted > TIME_WANTED_MAX) {
            this.timeWanted = TIME_WANTED_MAX;
        } else if (this.timeWanted < TIME_WANTED_MIN) {
            this.timeWanted = TIME_WANTED_MIN;
        }
    }
}
