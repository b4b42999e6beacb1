/*
 * Holds one region entry with its code, name, level, short name, parent code, coordinates, sort
 * index and position, all stored as strings. Only code and name can be read back. The other seven
 * fields can only be written through setters and are never read anywhere in this class.
 */
package com.talnodex.customer.data.entity;

public class RegionInfo {

    private String code;
    private String name;
    private String level;
    private String shortName;
    private String parentCode;
    private String latitude;
    private String longitude;
    private String sortIndex;
    private String position;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }
}
