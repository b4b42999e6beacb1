/*
 * Draws numbered markers for work-execute records on the map and tracks one selected marker. draw
 * rebuilds the status-filtered list and a marker list parallel to it, then fits the map to the
 * markers. select swaps icons, raises and centres the chosen marker, shows its callout and
 * notifies the handler. Call setRecords and setStatusFilter before draw; select ignores indexes
 * until draw has filled the markers.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.Vector2D;

import java.util.ArrayList;
import java.util.List;

public class DistributionOverlay {

    /**
     * Every new marker starts at this z level. The zLevel counter starts here too and rises on
     * each selection.
     */
    private static final int MARKER_Z_LEVEL = 2;

    private final Context context;
    private final MyMapView mapView;
    private final Handler handler;
    private final Bitmap normalBitmap;
    private final Bitmap pressedBitmap;
    /**
     * Kept by reference, as setRecords assigns the caller's list without copying.
     */
    private List<WorkExecuteItem> records = new ArrayList<>();
    /**
     * Same length and order as markers. markers.get(i) belongs to filteredRecords.get(i), and is
     * null when that record has no usable position.
     */
    private final List<WorkExecuteItem> filteredRecords = new ArrayList<>();
    private final List<MapMarker> markers = new ArrayList<>();
    private ExecuteStatus statusFilter = ExecuteStatus.ALL;
    /**
     * -1 means no selection. Both draw (via clear) and clear reset it.
     */
    private int currentIndex = -1;
    private int zLevel = MARKER_Z_LEVEL;

    public DistributionOverlay(Context context, MyMapView mapView, Handler handler) {
        this.context = context;
        this.mapView = mapView;
        this.handler = handler;
        normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.figures_executive_location_normal);
        pressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.figures_executive_location_press);
    }

    public void setRecords(List<WorkExecuteItem> records) {
        this.records = records;
    }

    public void setStatusFilter(ExecuteStatus statusFilter) {
        this.statusFilter = statusFilter;
    }

    public List<WorkExecuteItem> getFilteredRecords() {
        return filteredRecords;
    }

    public void draw() {
        // Old markers are removed and the selection reset before rebuilding. zLevel keeps growing
        // across redraws.
        clear();
        filteredRecords.clear();
        for (WorkExecuteItem record : records) {
            // ALL admits every record. Any other filter matches the record's status, where unknown
            // codes count as LEAVE.
            if (statusFilter == ExecuteStatus.ALL || statusFilter == record.getStatus()) {
                filteredRecords.add(record);
            }
        }
        Rect area = null;
        MapRenderer renderer = mapView.getMapRenderer();
        for (int i = 0; i < filteredRecords.size(); i++) {
            Point point = toPoint(filteredRecords.get(i));
            MapMarker marker = null;
            if (point != null) {
                // The anchor (0.5, 0.82) puts the icon's horizontal centre, 82% down its height,
                // on the point. Identifier and tag are the filtered index, while the label is
                // index + 1.
                marker = new MapMarker(MARKER_Z_LEVEL, point, i, new Vector2D(0.5f, 0.82f), createIcon(i, false));
                marker.setTag(Integer.valueOf(i));
                marker.setClickable(true);
                renderer.addAnnotation(marker);
                // Grows a bounding box over valid points. Points (100, 200) and (150, 180) give
                // Rect(100, 180, 150, 200).
                if (area == null) {
                    area = new Rect(point.x, point.y, point.x, point.y);
                } else {
                    area.union(point.x, point.y);
                }
            }
            // Null is added for records without a position so that marker indexes stay aligned
            // with filteredRecords.
            markers.add(marker);
        }
        if (area != null) {
            // Fits only when at least one point exists; a single point gives a zero-size area.
            renderer.fitWorldArea(area);
        }
    }

    public void select(int index) {
        // Out-of-range indexes, including any index while there are no markers, are ignored.
        if (index < 0 || index >= markers.size()) {
            return;
        }
        // Restores the previous marker's normal icon, clears its selection and hides its callout.
        if (currentIndex >= 0 && currentIndex < markers.size() && markers.get(currentIndex) != null) {
            MapMarker previous = markers.get(currentIndex);
            previous.setCustomIcon(new Vector2D(0.5f, 0.82f), createIcon(currentIndex, false));
            previous.setSelected(false);
            previous.showCallout(false);
        }
        currentIndex = index;
        MapMarker marker = markers.get(index);
        if (marker != null) {
            marker.setCustomIcon(new Vector2D(0.5f, 0.82f), createIcon(index, true));
            // The pre-increment places the newly selected marker above every marker raised before
            // it.
            marker.setZLevel(++zLevel);
            marker.setSelected(true);
            // A record without a marker still becomes current; refreshPopup then skips it.
            mapView.getMapRenderer().setWorldCenter(marker.getPosition());
        }
        refreshPopup();
        if (handler != null) {
            // The handler gets message 101 after every accepted selection, even one whose record
            // has no marker.
            handler.sendEmptyMessage(101);
        }
    }

    public WorkExecuteItem getCurrentRecord() {
        // Null when nothing is selected or the index lies outside the current filtered list.
        return currentIndex >= 0 && currentIndex < filteredRecords.size() ? filteredRecords.get(currentIndex) : null;
    }

    public void refreshPopup() {
        WorkExecuteItem record = getCurrentRecord();
        // A null record short-circuits the check, so markers.get(-1) is never evaluated.
        if (record == null || markers.get(currentIndex) == null) {
            return;
        }
        MapMarker marker = markers.get(currentIndex);
        marker.setTitle(record.getEmployeeName());
        // A null or empty address shows as an empty subtitle.
        marker.setSubtitle(TextUtils.isEmpty(record.getAddress()) ? "" : record.getAddress());
        marker.showCallout(true);
    }

    public int indexOf(WorkExecuteItem record) {
        // WorkExecuteItem does not override equals, so this finds the same object instance and
        // returns -1 otherwise.
        return filteredRecords.indexOf(record);
    }

    public void clear() {
        MapRenderer renderer = mapView.getMapRenderer();
        for (MapMarker marker : markers) {
            if (marker != null) {
                renderer.removeAnnotation(marker);
            }
        }
        markers.clear();
        // filteredRecords is left as is, but with the index at -1, getCurrentRecord returns null.
        currentIndex = -1;
    }

    private Bitmap createIcon(int index, boolean selected) {
        // The label is 1-based: index 0 is drawn as "1". The pressed base bitmap is used when
        // selected.
        return MarkerBitmapFactory.createMarker(context, selected ? pressedBitmap : normalBitmap,
                String.valueOf(index + 1), selected);
    }

    private static Point toPoint(WorkExecuteItem record) {
        try {
            double lat = Double.parseDouble(record.getLatitude());
            double lon = Double.parseDouble(record.getLongitude());
            // Degrees are scaled by 100000 and truncated to int, with x as longitude and y as
            // latitude. For example, lat 30.5 and lon 120.25 give (12025000, 3050000).
            return new Point((int) (lon * 100000), (int) (lat * 100000));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
