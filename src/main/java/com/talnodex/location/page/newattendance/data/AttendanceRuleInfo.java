/*
 * Holds the attendance rules returned by the rule request: a group flag, a white-list flag and one
 * DayWorkInfo per day.
 */
package com.talnodex.location.page.newattendance.data;

import java.util.List;

/**
 * 考勤规则
 */
public class AttendanceRuleInfo {
    private String hasGroup; //是否有班组，0没有；1，有
    private String isWhite; // 1 为白名单用户
    private List<DayWorkInfo> workInfo;

    public String getHasGroup() {
        return hasGroup;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public List<DayWorkInfo> getWorkInfo() {
        return workInfo;
    }
    /**
     * Only the exact string "1" counts, so a null or any other value gives false.
     */
    public boolean isWhiteUser() {
        return "1".equals(getIsWhite());
    }
    public boolean isInGroup() {
        return "1".equals(getHasGroup());
    }
}
