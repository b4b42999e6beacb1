/*
 * Read-only holder for an area's code, name, count and latitude/longitude, all kept as strings.
 * The class has no setters and no constructor arguments, so every field stays null unless
 * something outside it assigns them.
 */
package com.talnodex.customer.data.entity;

public class AreaInfo {
    private String areaCode;
    private String areaName;
    private String count;
    private String latitude;
    private String longitude;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCount() {
        return count;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // String concatenation renders a null field as the word null inside the quotes, e.g.
        // areaCode='null'.
        return "AeraInfo{" +
                "areaCode='" + areaCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", count='" + count + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
