/*
 * Fence record tied to one employee code, storing the radius and centre as strings and any area
 * points as a typed list. setAreaPointsJson and getAreaPointsJson turn that list into and out of
 * Gson JSON text, and toLocationPoint builds a centre coordinate only when both latitude and
 * longitude are present.
 */
package com.talnodex.db.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.report.entity.location.TrajectoryOverview;

import java.util.List;

/**
 * An electronic fence of an employee: a circle (type "0", centre and radius) or a polygon of area
 * points (type "1").
 */
public class GeoFence {

    private String fenceId;
    private String empCode;
    private String name;
    private String type;
    /**
     * Numeric values kept as strings; nothing in this class parses or range-checks them.
     */
    private String radius;
    private String lat;
    private String lon;
    private List<TrajectoryOverview.Fence.Coordinate> areaPoints;

    public GeoFence() {
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public List<TrajectoryOverview.Fence.Coordinate> getAreaPoints() {
        return areaPoints;
    }

    /**
     * A null list stays null instead of becoming the JSON text "null"; an empty list gives "[]".
     */
    public String getAreaPointsJson() {
        return areaPoints == null ? null : new Gson().toJson(areaPoints);
    }

    /**
     * The anonymous TypeToken keeps the generic element type, so elements come back as Coordinate
     * objects rather than Gson's default maps; null input clears the list without parsing.
     */
    public void setAreaPointsJson(String json) {
        this.areaPoints = json == null ? null
                : new Gson().<List<TrajectoryOverview.Fence.Coordinate>>fromJson(json, new TypeToken<List<TrajectoryOverview.Fence.Coordinate>>() {
                }.getType());
    }

    /** The centre of a circular fence, or null when the fence has none. */
    public TrajectoryOverview.Fence.Coordinate toLocationPoint() {
        // Both parts must be non-empty; with only one of them set, the result is null.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        // A fresh object is returned on each call, so changing it does not alter this fence.
        TrajectoryOverview.Fence.Coordinate point = new TrajectoryOverview.Fence.Coordinate();
        point.setLat(lat);
        point.setLon(lon);
        return point;
    }
}
