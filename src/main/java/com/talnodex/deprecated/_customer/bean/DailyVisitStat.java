/*
 * Daily visit figures filled by Gson, with the JSON key "emplCount" read into allDay and the other
 * fields matched by name; all values stay strings.
 */
package com.talnodex.deprecated._customer.bean;

import com.google.gson.annotations.SerializedName;
import com.talnodex.util.NoProguard;

@NoProguard
public class DailyVisitStat {

    private String date; // 日期

    private String allVisit; // 该日期客户拜访次数

    @SerializedName("emplCount")
    private String allDay; // 该日期拜访客户总天数

    public String getAllVisit() {
        return allVisit;
    }

    public String getAllDay() {
        return allDay;
    }

    @Override
    public String toString() {
        // Joins as date:allVisit:allDay, so a null field prints as "null".
        return date + ":" + allVisit + ":" + allDay;
    }
}
