/*
 * Holds a customer status code in status, to be compared against the string constants declared
 * here.
 */
package com.talnodex.visit.entity;

public class CustomerStatus {
    public static final String DELETED = "1";
    public static final String DELETED_PUBLIC_SEA = "21";
    public static final String PUBLIC_SEA = "20";
    public static final String NOT_EXIST = "2";
    public static final String EXIST = "0";

    public String status;

    public String getStatus() {
        return status;
    }
}
