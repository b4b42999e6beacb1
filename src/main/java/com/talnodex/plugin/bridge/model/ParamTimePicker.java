/*
 * Read-only hour, minute and step integers, each defaulting to 0; it has no validity check.
 */
package com.talnodex.plugin.bridge.model;

public class ParamTimePicker {

    private int hour;

    private int minute;

    private int step;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getStep() {
        return step;
    }
}
