/*
 * Three alarm values held as text, for after, before and state, with getters and no setters.
 */
package com.talnodex.dao;

public class AutoChockIng {

    private String alarm_after;
    private String alarm_before;
    private String alarm_state;

    public String getAlarm_after() {
        return alarm_after;
    }

    public String getAlarm_before() {
        return alarm_before;
    }

    public String getAlarm_state() {
        return alarm_state;
    }
}
