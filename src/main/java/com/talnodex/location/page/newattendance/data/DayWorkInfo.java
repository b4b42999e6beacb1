/*
 * Holds one day of the rule list: a day label, a week label and that day's shift items, shown as
 * one row by WorkRuleAdapter.
 */
package com.talnodex.location.page.newattendance.data;

import java.util.List;

public class DayWorkInfo {
    private String day;
    private String weekNum;
    private List<WorkRuleItem> classInfo;

    public String getDay() {
        return day;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public List<WorkRuleItem> getClassInfo() {
        return classInfo;
    }
}
