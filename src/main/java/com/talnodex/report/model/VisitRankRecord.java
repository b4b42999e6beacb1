/*
 * One row of a visit ranking with name, code, count, status, member count and mark. All are
 * strings with getters only, so each is null unless filled from outside the class.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class VisitRankRecord implements Serializable {

    private String name;
    private String code;
    private String count;
    private String status;
    private String memberCount;
    private String mark;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getMark() {
        return mark;
    }
}
