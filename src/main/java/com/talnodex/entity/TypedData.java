/*
 * Tags a string with one of five int kinds, TYPE_CONTACT_GROUP_CHAT through TYPE_EMPLOYEE_ROLE,
 * numbered 1 to 5, held in public mutable fields.
 */
package com.talnodex.entity;

public final class TypedData {
    public static final int TYPE_CONTACT_GROUP_CHAT = 0x01;
    public static final int TYPE_CONTACT_ROLE = 0x02;
    public static final int TYPE_EMPLOYEE_NAME = 0x03;
    public static final int TYPE_EMPLOYEE_JOB = 0x04;
    public static final int TYPE_EMPLOYEE_ROLE = 0x05;

    public int type;
    public String data;
}
