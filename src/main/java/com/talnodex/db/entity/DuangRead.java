/*
 * Pairs a Duang code with a state string, built empty for the setters or filled through the
 * two-argument constructor; neither value is checked or converted.
 */
package com.talnodex.db.entity;

public class DuangRead {

    private String code;
    private String state;

    public DuangRead() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DuangRead(String code, String state) {
        this.code = code;
        this.state = state;
    }
}
