/*
 * Fetches a trajectory overview for a keyword, converts the coordinates of its records and city
 * summary entries in place, and serves filtered views of it to the presenter. load sends the
 * request. On success the response is stored in data, resolveLocations converts the online and
 * offline records and the summary entries, indexCodes maps city codes to summary entries, and only
 * then is the callback told. data is null until the first successful load, so the filter, join and
 * matching methods depend on onLoaded having fired. The index shares its CityLocation objects with
 * data, so counts set by matchSheetItems are stored on the report's entries.
 */
package com.talnodex.report.empmap;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.db.dao.LocationDao;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.mgm.R;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.talnodex.util.FormatUtils;
import com.loopj.android.http.RequestHandle;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmpSheetModel {

    /**
     * Receives the outcome of load: onLoaded after storing, converting and indexing; onFailed with
     * the server's message or a fixed network-error string; onCancelled when the handler reports a
     * cancel.
     */
    interface SheetLoadCallback
    {
        void onLoaded();
        void onFailed(String error);
        void onCancelled();
    }

    /**
     * The last overview from a successful response; a failure or cancel keeps the previous one.
     */
    private TrajectoryOverview data;

    private Context context;
    private EmployeeTrajectoryApi api;
    /**
     * Handle of the newest request only; each load replaces it, and cancelLoad uses it.
     */
    private RequestHandle request;
    private LocationDao trackDao;
    /**
     * City code to the first summary entry with that code, rebuilt after each successful load.
     */
    private Map<String, TrajectoryOverview.CityLocation> pointIndex;

    public EmpSheetModel(Context context, EmployeeTrajectoryApi api, LocationDao trackDao)
    {
        this.context = context;
        this.api = api;
        this.trackDao = trackDao;
        pointIndex = new HashMap<>();
    }

    public void load(String keyword, final SheetLoadCallback callback)
    {
        this.request = api.postCurrentLocation(keyword, new JsonResponseHandler()
        {
            @Override
            protected void onSuccess(Object content, String url) {
                handleResponse((HttpResponse2<TrajectoryOverview>)content, url);
            }

            protected void handleResponse(HttpResponse2<TrajectoryOverview> response, String msg) {
                if (response.isSuccess()) {
                    // Convert before indexing and before notifying, so the index and the listener
                    // both see converted coordinates.
                    data = response.getData();
                    resolveLocations();
                    indexCodes();
                    callback.onLoaded();
                } else {
                    callback.onFailed(response.getMessage());
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean hasSuggest, String errorMsg) {
                // The library's error code and message are dropped in favour of the localized
                // net_error text.
                callback.onFailed(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onCancel() {
                callback.onCancelled();
            }
        });
    }

    // Keeps the first location seen for each code.
    private void indexCodes() {
        // Cleared so that codes from an earlier overview cannot stay in the index.
        pointIndex.clear();
        List<TrajectoryOverview.CityLocation> points = data.getCitySummary();
        for (TrajectoryOverview.CityLocation item:points) {
            if (!pointIndex.containsKey(item.getCityCode())) {
                pointIndex.put(item.getCityCode(), item);
            }
        }
    }

    private void resolveLocations()
    {
        // Converts the online and offline record lists and the city summary entries.
        fillAddresses(data.getOnlineEmployees());
        fillAddresses(data.getOfflineEmployees());
        fillSheetAddresses(data.getCitySummary());
    }

    private void fillSheetAddresses(List<TrajectoryOverview.CityLocation> items) {
        for (TrajectoryOverview.CityLocation item :items) {
            // Only summary entries that report coordinates are converted; the others keep their
            // strings.
            if (item.hasCoordinates()) {
                double[] latLon = convertCoordinates(item.getLat(),item.getLon());
                // Index 0 of the converted pair becomes lat and index 1 becomes lon, stored as
                // String.valueOf text.
                item.setLat(String.valueOf(latLon[0]));
                item.setLon(String.valueOf(latLon[1]));
            }
        }
    }

    private void fillAddresses(List<ReportAttendRecord> items)
    {
        for (ReportAttendRecord item: items) {
            // Records without a location keep their latitude and longitude strings unchanged.
            if(!item.hasNoLocation()) {
                double[] latLon = convertCoordinates(item.getLatitude(),item.getLongitude());
                item.setLatitude(String.valueOf(latLon[0]));
                item.setLongitude(String.valueOf(latLon[1]));
            }
        }
    }

    private double[] convertCoordinates(String lat, String lon)
    {
        // Both strings are parsed with FormatUtils.parseDoubleSafe before conversion.
        return  CoordinateConverter2.convert(FormatUtils.parseDoubleSafe(lat), FormatUtils.parseDoubleSafe(lon));
    }


    public void cancelLoad() {
        // Needs load to have run first; the true argument asks loopj to interrupt a request that
        // is already running.
        request.cancel(true);
    }

    private List<ReportAttendRecord> filterByKeyword(String keyword, List<ReportAttendRecord> source) {
        // For a null or empty keyword the source list itself is returned, not a copy.
        if (!TextUtils.isEmpty(keyword)) {
            List<ReportAttendRecord> results = new ArrayList<>();
            for (ReportAttendRecord item: source) {
                // Substring match: keyword "E01,E07" keeps records E01 and E07 and drops E02.
                if (keyword.contains(item.getEmployeeCode())) {
                    results.add(item);
                }
            }
            return results;
        }

        return source;
    }

    /**
     * Group one is the online list, group two the offline list and group three the not-work-time
     * list.
     */
    public List<ReportAttendRecord> filterGroupOne(String keyword) {
        return filterByKeyword(keyword, data.getOnlineEmployees());
    }

    public List<ReportAttendRecord> filterGroupTwo(String keyword) {
        return filterByKeyword(keyword, data.getOfflineEmployees());
    }

    public List<ReportAttendRecord> filterGroupThree(String keyword) {
        return filterByKeyword(keyword, data.getNotWorkTimeEmployees());
    }

    public List<GeoFence> getTracks(String employeeCode)
    {
        // Reads stored fences from the local LocationDao; no request is sent.
        return trackDao.queryFences(employeeCode);
    }

    public String joinAllCodes() {
        // Order is online, offline, not-work-time. Example: codes E01, E02 and E03 give
        // "E01,E02,E03", and empty lists give "".
        List<ReportAttendRecord> items = new ArrayList<>();
        items.addAll(data.getOnlineEmployees());
        items.addAll(data.getOfflineEmployees());
        items.addAll(data.getNotWorkTimeEmployees());
        return joinCodes(items);
    }

    private String joinCodes(List<ReportAttendRecord> codes) {
        StringBuilder builder = new StringBuilder();
        for(ReportAttendRecord item:codes) {
            // The comma goes before every code except the first.
            if(builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item.getEmployeeCode());
        }
        return builder.toString();
    }

    // Collects the locations of the given records and counts the records per location.
    public List<TrajectoryOverview.CityLocation> matchSheetItems(List<ReportAttendRecord> items) {
        List<TrajectoryOverview.CityLocation> results = new ArrayList<>();
        for (ReportAttendRecord item: items) {
            // Records whose city code is not indexed are skipped.
            TrajectoryOverview.CityLocation mapPoint = pointIndex.get(item.getCityCode());
            if (mapPoint != null) {
                // The first hit in this call resets num to 1. Example: city codes A, A, B give [A
                // with num 2, B with num 1], in order of first appearance.
                if (!results.contains(mapPoint)) {
                    results.add(mapPoint);
                    mapPoint.setNum(1);
                } else {
                    mapPoint.setNum(mapPoint.getNum() + 1);
                }
            }
        }
        return results;
    }

    public List<ReportAttendRecord> filterByCode(List<ReportAttendRecord> source, String code) {
        List<ReportAttendRecord> results = new ArrayList<>();
        for (ReportAttendRecord item: source) {
            // Exact string match; the result is always a new list, possibly empty.
            if (item.getCityCode().equals(code)) {
                results.add(item);
            }
        }
        return results;
    }
}
