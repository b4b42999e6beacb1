/*
 * Plain holder for an attendance rule's string id and name, with a no-argument constructor and
 * accessors only.
 */
package com.talnodex.db.entity;

public class AttendanceRule {

    private String id;
    private String name;

    public AttendanceRule() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
