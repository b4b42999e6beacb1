/*
 * Draws a work-execution track on a map: drawRoute reads the track points of the item given to
 * setRouteSource and drops those with an empty latitude or longitude. It then adds one numbered,
 * clickable marker per remaining point, joins the markers with a blue polyline and fits the map to
 * their bounding box. selectAnnotation swaps the highlighted marker's icon, raises it and centers
 * the map on it, and clear removes every marker and the polyline from the renderer. These calls
 * share the annotations list, the current selection and zLevelCounter, so setRouteSource must come
 * before drawRoute, and selectAnnotation only works once drawRoute has filled the list.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.mapbar.map.CalloutStyle;
import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.PolylineOverlay;
import com.mapbar.map.Vector2D;

import java.util.ArrayList;
import java.util.List;

public class WorkRouteOverlayManager {
    private List<CustomAnnotation> annotations = new ArrayList();
    private Handler handler;
    private Context context;
    private MyMapView mapView;
    private int zLevelCounter;
    private CustomAnnotation selectedAnnotation;
    PolylineOverlay routePolyline = null;
    private int selectedIndex;

    private int routeColor = 0;

    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;

    private WorkExecuteItem routeSource;

    private FragmentActivity activity;

    public WorkRouteOverlayManager(Context ctx, MyMapView mapView, Handler handler, FragmentActivity activity) {
        this.handler = handler;
        this.mapView = mapView;
        this.context = ctx;
        normalBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.figures_executive_location_normal);
        pressedBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.figures_executive_location_press);
        this.activity = activity;
    }

    public void setRouteSource(WorkExecuteItem routeSource) {
        this.routeSource = routeSource;

    }

    /**
     * index must be a valid position in annotations, or get throws. On the first call
     * selectedAnnotation is null, so no previous icon is reset.
     */
    public void selectAnnotation(int index) {
        if (annotations != null && annotations.size() > 0) {
            updateAnnotationIcon(selectedAnnotation, selectedIndex, false);

            selectedAnnotation = annotations.get(index);
            selectedIndex = index;

            updateAnnotationIcon(selectedAnnotation, selectedIndex, true);

            // zLevelCounter starts at the point count plus one after drawRoute and grows with each
            // selection, so the most recently selected marker gets the highest z-level so far.
            selectedAnnotation.setZLevel(zLevelCounter++);
            selectedAnnotation.setSelected(true);
            selectedAnnotation.showCallout(true);

            mapView.getMapRenderer().setWorldCenter(selectedAnnotation.getPosition());
        }
    }

    public void drawRoute() {
        final List<Point> overlayPoints = new ArrayList<Point>();

        // Opaque ARGB colour used for the polyline.
        routeColor = 0xFF4891E5;

        Vector2D markAnchor = new Vector2D(0.5f, 0.82f);
        Vector2D calloutAnchor = new Vector2D(0.5f, 0.5f);

        Matrix matrix = new Matrix();

        List<TrackPoint> trackPoints = routeSource.getTrackPoints();

        if (!CollectionUtils.isEmpty(trackPoints)) {
            // Iterating from the end lets remove(i) drop an entry without shifting the indices
            // still to be visited. addRouteMarker later indexes routeSource.getTrackPoints() with
            // the same i, so both must see the filtered sequence.
            int len = trackPoints.size();
            //过滤经纬度为""的坐标点
            for (int i = len - 1; i >= 0; i--) {
                TrackPoint trackPoint = trackPoints.get(i);
                String latitude = trackPoint.getLatitude();
                String longitude = trackPoint.getLongitude();
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    trackPoints.remove(i);
                }
            }

            len = trackPoints.size();
            // If every point was filtered out, nothing is drawn and zLevelCounter keeps its old
            // value.
            if (len == 0) {
                return;
            }
            int minX = 0;
            int minY = 0;
            int maxX = 0;
            int maxY = 0;

            for (int i = 0; i < len; i++) {
                Point annotationPoint = addRouteMarker(i, markAnchor, calloutAnchor, matrix, len);

                if (annotationPoint != null) {
                    // The min/max names are swapped: minX/maxX track point.y (latitude) and
                    // minY/maxY track point.x (longitude). A value of 0 means the minimum is not
                    // set yet.
                    minX = (minX == 0) ? annotationPoint.y : Math.min(minX, annotationPoint.y);
                    minY = (minY == 0) ? annotationPoint.x : Math.min(minY, annotationPoint.x);
                    maxX = Math.max(maxX, annotationPoint.y);
                    maxY = Math.max(maxY, annotationPoint.x);
                    overlayPoints.add(annotationPoint);
                }
            }

            zLevelCounter = len + 1;

            Point[] Points = new Point[overlayPoints.size()];
            overlayPoints.toArray(Points);
            routePolyline = new PolylineOverlay(Points, false);
            routePolyline.setColor(routeColor);
            routePolyline.setStrokeStyle(0);
            routePolyline.setWidth(13);
            mapView.getMapRenderer().addOverlay(routePolyline);
            // Arguments are latitude min, latitude max, longitude min, longitude max. For points
            // (x=11639747, y=3990923) and (x=11640000, y=3991000) this passes 3990923, 3991000,
            // 11639747, 11640000.
            fitRouteBounds(minX, maxX, minY, maxY);
        }
    }

    /**
     * selectedIndex is the zero-based list position, and the icon is rebuilt so that its number
     * stays the same while its base image changes.
     */
    private void updateAnnotationIcon(CustomAnnotation anno, int selectedIndex, boolean selectStatus) {
        if (anno != null) {
            Bitmap image = createMarkerBitmap(selectedIndex, selectStatus);
            anno.setCustomIcon(new Vector2D(0.5f, 0.6f), image);
        }
    }

    /**
     * Labels the marker with the one-based number, so index 0 shows "1"; selectStatus picks the
     * pressed or the normal base image.
     */
    private Bitmap createMarkerBitmap(int selectedIndex, boolean selectStatus) {
        Bitmap markerBase = selectStatus ? pressedBitmap : normalBitmap;

        Bitmap newMarker = MarkerBitmapFactory.createMarker(context, markerBase, String.valueOf(selectedIndex + 1),
                selectStatus);
        return newMarker;
    }

    public void clear() {
        MapRenderer mapRenderer = mapView.getMapRenderer();

        // Removes each annotation from the renderer before the list is cleared, so none is left on
        // the map without a reference.
        int len = annotations.size();
        for (int i = 0; i < len; i++) {
            CustomAnnotation annotation = annotations.get(i);
            mapRenderer.removeAnnotation(annotation);
        }

        // routePolyline is null if drawRoute returned early or clear already ran.
        if (routePolyline != null) {
            mapRenderer.removeOverlay(routePolyline);
        }

        routePolyline = null;
        annotations.clear();
        // selectedIndex and zLevelCounter are not reset, but with selectedAnnotation null the next
        // selectAnnotation skips resetting an old icon.
        selectedAnnotation = null;
    }

    /**
     * Coordinates are scaled by 100000 and truncated. Longitude goes to x and latitude to y; for
     * example longitude 116.39747 gives x = 11639747 and latitude 39.90923 gives y = 3990923.
     * Empty strings were filtered out earlier, but any other non-numeric text makes parseDouble
     * throw.
     */
    private Point addRouteMarker(int i, Vector2D markAnchor, Vector2D calloutAnchor, Matrix matrix, int len) {
        Point point = new Point();
        TrackPoint workItem = routeSource.getTrackPoints().get(i);
        point.x = (int) (Double.parseDouble(workItem.getLongitude()) * 100000);
        point.y = (int) (Double.parseDouble(workItem.getLatitude()) * 100000);

        // Every marker starts with its unselected icon; only selectAnnotation switches one to the
        // pressed image.
        Bitmap b = createMarkerBitmap(i, false);

        CustomAnnotation anno = new CustomAnnotation(2, point, i, markAnchor, b);

        // The tag holds the same zero-based index used for the list position and the label.
        anno.setTag(Integer.valueOf(i));
        anno.setClickable(true);
        anno.showCallout(true);

        CalloutStyle calloutstyle = anno.getCalloutStyle();
        calloutstyle.anchor.set(0.5f, 0.0f);
        calloutstyle.leftIcon = 110;
        calloutstyle.rightIcon = 108;
        calloutstyle.subtitleSize = 11;
        calloutstyle.subtitleColor = context.getResources().getColor(R.color.schedule_subtext);
        calloutstyle.titleSize = 12;
        calloutstyle.titleColor = context.getResources().getColor(R.color.schedule_text);

        anno.setCalloutStyle(calloutstyle);

        // buildCalloutTexts returns {time, customer, head}, so the title reads customer, time,
        // then head in parentheses, for example "A   09:30   (X)". Without card content it returns
        // null and no title is set.
        String[] splits = buildCalloutTexts(routeSource, workItem);
        if (splits != null) {
            String flag = splits[0];
            anno.setTitle(splits[1] + "   " + flag + "   (" + splits[2] + ")");
        }

        MapRenderer mapradar = mapView.getMapRenderer();
        mapradar.addAnnotation(anno);

        // Markers are appended in track order, so list position i matches the index that
        // selectAnnotation takes.
        annotations.add(anno);

        return point;
    }

    /**
     * left/right take the longitude range and top/bottom the latitude range. top gets the larger
     * value, so this Rect has top greater than bottom.
     */
    private void fitRouteBounds(int startX, int endX, int startY, int endY) {
        Rect area = new Rect();
        area.left = startY;
        area.right = endY;
        area.top = endX;
        area.bottom = startX;
        MapRenderer mapradar = mapView.getMapRenderer();
        mapradar.fitWorldArea(area);
    }

    /**
     * Returns null when the point has no card content; otherwise it always returns a three-element
     * array whose time entry may be empty.
     */
    private String[] buildCalloutTexts(WorkExecuteItem parent, TrackPoint workItem) {
        SmartCard.CardContent cardContentBean = workItem.getCardContent();
        String dayType = "";
        String customerName = ""; //客户名称
        String timeText = "";   //客户拜访时间
        String[] finalText = null;
        if (cardContentBean != null) {
            String visitTime = workItem.getTime();
            if (!TextUtils.isEmpty(visitTime)) {
                // A non-numeric time makes Long.parseLong throw; zero or negative values leave
                // timeText empty.
                long longTime = Long.parseLong(visitTime);
                if (longTime > 0) {
                    timeText = DateUtil.formatTime(longTime, "HH:mm");
                }
            }
            customerName = cardContentBean.getBody().getTitle();
            dayType = cardContentBean.getHead();
            finalText = new String[]{timeText, customerName, dayType};
        } else {
            // All three values are still empty strings at this point.
            Logger.log("kzm", "timeText=" + timeText + " customerName=" + customerName + " workItem=" + dayType);
        }
        return finalText;
    }
}
