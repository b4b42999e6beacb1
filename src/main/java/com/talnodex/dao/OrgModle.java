/*
 * A code and name pair; code can be read and written, name only written.
 */
package com.talnodex.dao;

public class OrgModle {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
