/*
 * Gson model of one employee in the work-execute chart, with position, address and track points.
 * parseItems reads the three status lists from the first element of the reply's "data" array, and
 * parseTrackPoints reads "data" itself as track points; both go through parseData. Address,
 * geocode error code and track points are filled later through setters. Items sort by status, then
 * by name.
 */
package com.talnodex.exreport.view.workexecute;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WorkExecuteItem implements Comparable<WorkExecuteItem> {

    /** The work-execute reply's lists, in the order of their status codes 1, 2 and 3. */
    private static final String[] STATUS_LISTS = {"workExecuteData", "idleEmployees", "vacationEmployees"};

    private String employeeCode;
    private String name;
    private String status;
    private String latitude;
    private String longitude;
    private String address;
    private int geocodeErrorCode;
    private List<TrackPoint> trackPoints;

    /** Reads the chart's work-execute reply: each employee takes the status of the list holding it. */
    public static List<WorkExecuteItem> parseItems(String json) {
        List<JsonObject> data = parseData(json, new TypeToken<List<JsonObject>>() {
        });
        // Null when the JSON is empty, has no "data" array, or that array is empty. Otherwise a
        // list is returned, which may itself be empty.
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<WorkExecuteItem> items = new ArrayList<>();
        for (int i = 0; i < STATUS_LISTS.length; i++) {
            // Only the first element of "data" is read. A missing or non-array status list is
            // skipped.
            JsonElement list = data.get(0).get(STATUS_LISTS[i]);
            if (list != null && list.isJsonArray()) {
                for (WorkExecuteItem item : new Gson().fromJson(list, WorkExecuteItem[].class)) {
                    // Any status in the JSON is overwritten by the list's position: index 0
                    // becomes "1" (EXECUTED), 1 becomes "2" and 2 becomes "3".
                    item.status = String.valueOf(i + 1);
                    items.add(item);
                }
            }
        }
        return items;
    }

    public static List<TrackPoint> parseTrackPoints(String json) {
        return parseData(json, new TypeToken<List<TrackPoint>>() {
        });
    }

    private static <T> List<T> parseData(String json, TypeToken<List<T>> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON, or a top level that is not an object, throws from the parser or from
        // getAsJsonObject instead of returning null.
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
        return name;
    }

    public ExecuteStatus getStatus() {
        return ExecuteStatus.fromCode(status);
    }

    /** Empty, not null, for a person with no position, so that reading it as a number fails as a format. */
    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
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
        // Uses enum order ALL, EXECUTED, IDLE, LEAVE, so executed employees come first and unknown
        // codes sort with LEAVE.
        int byStatus = getStatus().compareTo(another.getStatus());
        if (byStatus != 0) {
            return byStatus;
        }
        String own = name == null ? "" : name;
        // A null name compares as "". Strings compare by UTF-16 code units, not by locale.
        return own.compareTo(another.name == null ? "" : another.name);
    }
}
