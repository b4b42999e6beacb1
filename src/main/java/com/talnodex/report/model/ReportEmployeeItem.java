/*
 * Holds each field with a plain getter and setter, plus aliases that return some fields under
 * display-oriented names.
 */
package com.talnodex.report.model;

import android.text.SpannableString;

/**
 * One employee found by the report's employee search: whether the report already shows them,
 * their location status there and their name with the typed text highlighted.
 */
public class ReportEmployeeItem {

    private String name;
    private String desc;
    private String loginId;
    private boolean exist;
    private String locationStatus;
    private SpannableString highlightedName;
    private String faceUrl;
    private String catalog;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public SpannableString getHighlightedName() {
        return highlightedName;
    }

    public void setHighlightedName(SpannableString highlightedName) {
        this.highlightedName = highlightedName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /**
     * Returns highlightedName, not name, so it is null until setHighlightedName is called, even
     * when name is set.
     */
    public CharSequence getDisplayName() {
        return highlightedName;
    }

    /**
     * Alias for desc.
     */
    public String getDepartment() {
        return desc;
    }

    /**
     * Alias for faceUrl.
     */
    public String getImage() {
        return faceUrl;
    }

    /**
     * Has no setter in this class, so it stays null unless filled from outside.
     */
    public String getCatalog() {
        return catalog;
    }

    /**
     * True whenever loginId is non-null, even for an empty string; an item without a login id
     * counts as not an employee.
     */
    public boolean isEmployee() {
        return loginId != null;
    }
}
