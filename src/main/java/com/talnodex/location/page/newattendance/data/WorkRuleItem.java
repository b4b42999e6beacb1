/*
 * One shift entry; WorkRuleAdapter shows it as the shortened name, then " :  " and the time.
 */
package com.talnodex.location.page.newattendance.data;

public class WorkRuleItem {
    private String name;
    private String time;
    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
