/*
 * Holds a single share flag string, read and written through plain accessors.
 */
package com.talnodex.deprecated._customernew.entity;

public class CustomerNewSettings {
    private String shareFlag;

    public String getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }
}
