/*
 * Plain notification holder with four text fields, of which only desc and type can be read.
 */
package com.talnodex.entity;

public class NotifyItem {
    private String desc;
    private String type;
    private String time;
    private String sendType;

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }
}
