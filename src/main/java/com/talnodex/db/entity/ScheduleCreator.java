/*
 * A code and a name with getters only; nothing in the class assigns either field.
 */
package com.talnodex.db.entity;

public class ScheduleCreator {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
