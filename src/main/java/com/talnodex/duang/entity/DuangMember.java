/*
 * Holds a member's name and uid; only the uid is readable.
 */
package com.talnodex.duang.entity;

public class DuangMember {

    private String name;

    private String uid;

    public String getUid() {
        return uid;
    }

}
