/*
 * Serializable sign period: a name, a sign time, a description type and its text; id is held but
 * has no getter, so nothing outside the class can read it.
 */
package com.talnodex.report.module.sign.entity;

import java.io.Serializable;

public class SignPeriod implements Serializable{

    private String id;
    private String name;
    private String signTime;
    private String descType;
    private String attendDesc;

    public String getName() {
        return name;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getAttendDesc() {
        return attendDesc;
    }

    public String getDescType() {
        return descType;
    }
}
