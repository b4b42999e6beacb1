/*
 * Holds one customer's name, code, location, phone, time and status text, with getters only for
 * code and status. The POINT_ constants name three string codes by colour: "0" red, "1" blue and
 * "2" gray.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    private static final long serialVersionUID = 3549156692278081583L;

    public final static String POINT_GRAY = "2";
    public final static String POINT_BLUE = "1";
    public final static String POINT_RED = "0";
    private String name;
    private String code;
    private String coordinate;
    private String geo;
    private String phone;
    private String receiveTime;
    private String status;
    private String parentsCode;
    private String locationTime;

    public String getCode() {
        return code;
    }


    public String getStatus() {
        return status;
    }

}
