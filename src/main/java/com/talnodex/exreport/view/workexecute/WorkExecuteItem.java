package com.talnodex.exreport.view.workexecute;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WorkExecuteItem implements Comparable<WorkExecuteItem> {

    private String employeeCode;
    private String employeeName;
    private String status;
    private String latitude;
    private String longitude;
    private String address;
    private int geocodeErrorCode;
    private List<TrackPoint> trackPoints;

    public static List<WorkExecuteItem> parseItems(String json) {
        return parseData(json, new TypeToken<List<WorkExecuteItem>>() {
        });
    }

    public static List<TrackPoint> parseTrackPoints(String json) {
        return parseData(json, new TypeToken<List<TrackPoint>>() {
        });
    }

    private static <T> List<T> parseData(String json, TypeToken<List<T>> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonElement data = new JsonParser().parse(json).getAsJsonObject().get("data");
        if (data == null || !data.isJsonArray()) {
            return null;
        }
        return new Gson().fromJson(data, type.getType());
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public ExecuteStatus getStatus() {
        return ExecuteStatus.fromCode(status);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGeocodeErrorCode() {
        return geocodeErrorCode;
    }

    public void setGeocodeErrorCode(int geocodeErrorCode) {
        this.geocodeErrorCode = geocodeErrorCode;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public void setTrackPoints(List<TrackPoint> trackPoints) {
        this.trackPoints = trackPoints;
    }

    @Override
    public int compareTo(WorkExecuteItem another) {
        int byStatus = getStatus().compareTo(another.getStatus());
        if (byStatus != 0) {
            return byStatus;
        }
        String name = employeeName == null ? "" : employeeName;
        return name.compareTo(another.employeeName == null ? "" : another.employeeName);
    }
}
