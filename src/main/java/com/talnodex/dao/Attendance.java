/*
 * One attendance check as text fields: address, check time, photo path, place name and type,
 * readable through getters only, since the class declares no setters.
 */
package com.talnodex.dao;

public class Attendance {

    private String address;
    private String check_time;
    private String photo_path;
    private String poi_name;
    private String type;

    public String getAddress() {
        return address;
    }

    public String getCheck_time() {
        return check_time;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public String getType() {
        return type;
    }
}
