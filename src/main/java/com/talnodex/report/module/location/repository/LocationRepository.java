/*
 * Serves trajectory data to LocationPresenter. fetchLocation downloads one employee's day
 * trajectory, converts each point's coordinates with CoordinateConverter2 in place, and indexes
 * the points by id. Later marker queries map a timeline item's point ids to those cached points,
 * so their results depend on the most recent successful fetch. Each lookup tries the pointsByCode
 * map first, falls back to a linear scan of the cached report, and stores any hit in the map.
 * Geofences are read from the LocationDao.
 */
package com.talnodex.report.module.location.repository;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.talnodex.db.dao.LocationDao;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.entity.location.TrajectoryDetail.LocationPoint2;
import com.talnodex.report.module.location.presenter.LocationPresenter;
import com.talnodex.util.FormatUtils;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位数据仓库
 */

public class LocationRepository implements LocationPresenter.LocationDataSource {

    public EmployeeTrajectoryApi api;

    /**
     * Holds the last successfully fetched trajectory; a failed fetch leaves it unchanged.
     */
    public TrajectoryDetail cachedReport;
    /**
     * Maps point id to point. indexPoints fills it after each fetch, and the lookup fallback adds
     * to it.
     */
    public Map<String, LocationPoint2> pointsByCode;

    private LocationDao dao;

    public LocationRepository(LocationDao dao) {
        api = new EmployeeTrajectoryApi();
        this.dao = dao;
        pointsByCode = new HashMap<>();
    }

    @Override
    public TrajectoryDetail fetchLocation(String mEmployeeCode, String date) {
        // A report is returned only when the transport succeeded and the response is valid; in
        // every other case the method returns null and the caches are left untouched.
        HttpResult<TrajectoryDetail> result = api.fetchTrajectory(mEmployeeCode, date);
        if (result.isSuccess()) {
            HttpResponse2<TrajectoryDetail> response = result.response;
            if (response != null && response.isValid()) {
                cachedReport = response.getData();
                // Conversion happens before the report is returned, so the caller and every later
                // marker see the converted lat/lon strings.
                convertCoordinates();
                indexPoints();
                return cachedReport;
            }
        }
        return null;
    }

    /**
     * 对轨迹报错的坐标进行坐标转换
     */
    private void convertCoordinates() {
        List<LocationPoint2> points = cachedReport.getLocationList();
        for (LocationPoint2 point : points) {
            // Points without coordinates are left as they are. convert takes lat and lon and
            // returns [lat, lon], which are written back as strings.
            if (point.hasCoordinates()) {
                double[] geo = CoordinateConverter2.convert(FormatUtils.parseDoubleSafe(point.getLat()), FormatUtils.parseDoubleSafe(point.getLon()));
                point.setLat(String.valueOf(geo[0]));
                point.setLon(String.valueOf(geo[1]));
            }
        }
    }

    private void indexPoints() {
        List<LocationPoint2> points = cachedReport.getLocationList();
        for (LocationPoint2 point : points) {
            // If two points share an id, the later one replaces the earlier one in the index.
            pointsByCode.put(point.getId(), point);
        }
    }


    @Override
    @Nullable
    public MapMarkerItem findMarker(TrajectoryDetail.TimelineItem item,boolean isToday) {
        LocationPoint2 point;
        // When isToday is true, the item's last point id is resolved; otherwise its first point id
        // is used. If the point is not found, the method returns null.
        if (isToday) {
            point = findStartPoint(item);
        }else {
            point= findEndPoint(item);
        }
        return point != null ? toMarker(item, point) : null;
    }

    private TrajectoryDetail.LocationPoint2 findStartPoint(TrajectoryDetail.TimelineItem item) {
        return findPointByCode(item.getLastPointId());
    }

    private MapMarkerItem toMarker(TrajectoryDetail.TimelineItem item, TrajectoryDetail.LocationPoint2 point) {
        MapMarkerItem marker = new MapMarkerItem<>();
        marker.setLatitude(FormatUtils.parseDoubleSafe(point.getLat()));
        marker.setLongitude(FormatUtils.parseDoubleSafe(point.getLon()));
        // For example, title "Visit", begin "09:00" and end "10:30" give "Visit(09:00-10:30)"; the
        // timeline item itself is attached as the marker's object.
        marker.setTitle(item.getTitle() + "(" + item.getBeginTime() + "-" + item.getEndTime() + ")");
        marker.setSubTitle(point.getLocationDesc());
        marker.setObject(item);
        marker.setLinked(true);

        return marker;
    }

    @Override
    public List<MapMarkerItem> findMarkers(TrajectoryDetail.TimelineItem item) {
        List<TrajectoryDetail.LocationPoint2> points = findPoints(item);
        List<MapMarkerItem> markers = new ArrayList<>();
        for (TrajectoryDetail.LocationPoint2 point : points) {
            markers.add(toMarker(item, point));
        }
        return markers;
    }

    private List<TrajectoryDetail.LocationPoint2> findPoints(TrajectoryDetail.TimelineItem item) {
        // Ids that do not resolve are skipped, so the result can be shorter than the id list or
        // empty.
        List<String> codes = item.getPointIdList();
        List<TrajectoryDetail.LocationPoint2> points = new ArrayList<>();
        for (String code : codes) {
            TrajectoryDetail.LocationPoint2 point = findPointByCode(code);
            if (point != null) {
                points.add(point);
            }
        }
        return points;
    }

    @Override
    public List<GeoFence> fetchRecords(String userCode,Gson gson) {
        List<GeoFence> layerRecord = dao.queryFences(userCode);
        return layerRecord;
    }

    @Override
    public List<CustomerModel> fetchCustomers(String mEmployeeCode) {
        return null;
    }


    private TrajectoryDetail.LocationPoint2 findEndPoint(TrajectoryDetail.TimelineItem item) {
        return findPointByCode(item.getFirstPointId());
    }


    private TrajectoryDetail.LocationPoint2 findPointByCode(String code) {
        // A point found by the scan is stored, so a repeated lookup is a map hit. The method
        // returns null when no report is cached or when no point has this id.
        LocationPoint2 point = pointsByCode.get(code);
        if (point == null) {
            point = searchPoint(code);
            if (point != null) {
                pointsByCode.put(code, point);
            }
        }
        return point;
    }

    private TrajectoryDetail.LocationPoint2 searchPoint(String code) {
        if (cachedReport != null) {
            for (LocationPoint2 point : cachedReport.getLocationList()) {
                if (point.getId().equals(code)) {
                    return point;
                }
            }
        }
        return null;
    }

}
