/*
 * Draws an attendance day's sign-in and sign-out places as markers on a Mapbar map and frames the
 * map around them. showSignLocations removes earlier markers, decodes the icons once, parses and
 * converts both coordinates, records them in positions, adds one marker per valid point and fits
 * the view to their bounds. getIcon reads positions, so when both points fall within 0.001 of each
 * other on each axis, both markers get the combined icon. focusMarker works on the markers from
 * the last showSignLocations call: it re-applies the icon, raises the marker above the others and
 * animates the map centre to it.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.talnodex.exreport.view.workexecute.MapMarker;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendanceDetail;
import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.Vector2D;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.util.ArrayList;
import java.util.List;

public class SignMarkerManager {
    /**
     * Grows by one on each focusMarker call, so the most recently focused marker draws above
     * earlier ones.
     */
    private int zLevel = ICONS_Z_LEVEL;
    private Bitmap signInIcon;//签入图标
    private Bitmap signOutIcon;//签出图标
    private Bitmap signInOutIcon;//签入签出同一位置图标
    private Context context;
    private List<MapMarker> markers = new ArrayList<MapMarker>();
    private static final int ICONS_Z_LEVEL = 2;
    private MyMapView mapView;
    /**
     * Holds the converted points of the current record, filled before any marker is created so
     * getIcon can compare both.
     */
    private List<double[]> positions = new ArrayList<double[]>();

    public SignMarkerManager(Context context,MyMapView mapView){
        this.context=context;
        this.mapView=mapView;
    }

    /**
     * Returns the marker whose tag equals tag, or null if there is none.
     */
    private MapMarker getMarker(int tag) {
        for (MapMarker marker : markers) {
            Object markerTag = marker.getTag();
            // Markers whose tag is not an Integer are skipped.
            if (markerTag instanceof Integer && (Integer) markerTag == tag) {
                return marker;
            }
        }
        return null;
    }

    private void applyIcon(CustomAnnotation customAnnotation) {
        if (customAnnotation != null) {
            Object tag = customAnnotation.getTag();
            // The tag must be an Integer, as the markers created here are; the icon is chosen from
            // the current positions.
            Bitmap icon = getIcon((int) tag);
            customAnnotation.setCustomIcon(new Vector2D(0.5F, 0.6F), icon);
        }
    }

    /**
     * An unknown tag does nothing, since applyIcon and the block below both skip a null marker.
     */
    public void focusMarker(int tag) {
        MapMarker marker = getMarker(tag);
        applyIcon(marker);
        if (marker != null) {
            marker.setZLevel(zLevel++);
            marker.setSelected(true);
            mapView.getMapRenderer().beginAnimations();
            mapView.getMapRenderer().setWorldCenter(marker.getPosition());
            mapView.getMapRenderer().commitAnimations(500, 0);
        }
    }

    public void showSignLocations(AttendanceDetail attendanceDetail) {
        // Old markers go first so repeated calls do not stack, and icons load before createMarker
        // reads them. A null record leaves the map with none of these markers.
        clearMarkers();
        loadIcons();//加载图标
        if (attendanceDetail!=null) {
            double[] ampos = parseLocation(attendanceDetail.getSignInLatitude(), attendanceDetail.getSignInLongitude());
            double[] pmpos = parseLocation(attendanceDetail.getSignOutLatitude(), attendanceDetail.getSignOutLongitude());
            if (ampos != null) {
                ampos = CoordinateConverter2.convert(ampos[0], ampos[1]);
            }
            if (pmpos != null) {
                pmpos = CoordinateConverter2.convert(pmpos[0], pmpos[1]);
            }
            List<Point> pts = new ArrayList<Point>(2);
            positions.clear();
            if (ampos != null) {
                positions.add(ampos);
            }

            if (pmpos != null) {
                positions.add(pmpos);
            }

            if (ampos != null) {
                Point p = new Point();
                MapMarker pt = createMarker(ICON_AM_ID, ampos, p);
                pt.setTag(ICON_AM_ID);
                mapView.getMapRenderer().addAnnotation(pt);
                markers.add(pt);
                pts.add(p);
            }

            if (pmpos != null) {
                Point p = new Point();
                MapMarker pt = createMarker(ICON_PM_ID, pmpos, p);
                pt.setTag(ICON_PM_ID);
                mapView.getMapRenderer().addAnnotation(pt);
                markers.add(pt);
                pts.add(p);
            }

            // Zero marks an unset minimum. For points (234567, 123456) and (235000, 123000), the
            // box is x 234567..235000 and y 123000..123456, passed with the larger y as top. A
            // single point gives a zero-size box.
            int minX = 0, minY = 0, maxX = 0, maxY = 0;
            int size = 0;
            for (Point p : pts) {
                minX = minX == 0 ? p.x : Math.min(minX, p.x);
                minY = minY == 0 ? p.y : Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
                size++;
            }
            if (size > 0) {
                fitArea(minX, maxY, maxX, minY);
            }
        }
    }

    private double[] parseLocation(String lat, String lng) {
        double[] loc = null;
        try {
            // Null, empty or literal "0" on either side, or text that does not parse as a number,
            // gives null and no marker.
            if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty() && !lat.equals("0") && !lng.equals("0")) {
                loc = new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
            }
        } catch (NumberFormatException e) {
            loc = null;
        }
        return loc;
    }

    private void clearMarkers() {
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            mapView.getMapRenderer().removeAnnotation(markers.get(i));
        }
        markers.clear();
    }

    /**
     * Each bitmap is decoded once per manager and then reused.
     */
    private void loadIcons() {
        if (signInIcon == null) {
            Resources resources = context.getResources();
            signInIcon = BitmapFactory.decodeResource(resources, R.drawable.form_location_sign_in);
        }
        if (signOutIcon == null) {
            Resources resources = context.getResources();
            signOutIcon = BitmapFactory.decodeResource(resources, R.drawable.form_location_sign_out);
        }
        if (signInOutIcon==null){
            Resources resources = context.getResources();
            signInOutIcon = BitmapFactory.decodeResource(resources, R.drawable.form_location_sign_in_out);
        }
    }

    private void fitArea(int left, int top, int right, int bottom) {
        Rect bounds = new Rect();
        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;
        mapView.getMapRenderer().fitWorldArea(bounds);
    }

    private MapMarker createMarker(int iconType, double[] pos, Point point) {
        Vector2D anchor = new Vector2D(0.5f, 0.6f);
        // x is the second coordinate and y the first, each times 100000 and truncated toward zero;
        // {1.234567, 2.345678} gives point (234567, 123456).
        point.set((int)(pos[1]*100000),(int)(pos[0]*100000));
        Bitmap icon = getIcon(iconType);
        MapMarker marker = new MapMarker(ICONS_Z_LEVEL, point, iconType, anchor, icon);
        marker.setClickable(true);
        marker.showCallout(false);
        return marker;
    }

    private Bitmap getIcon(int iconType) {
        Bitmap icon = null;
        // With exactly two points at the same place, both types get the combined icon. Otherwise
        // the type picks sign-in or sign-out, and any other type yields null.
        if (positions.size()==2&&isSameLocation(positions.get(0),positions.get(1))){
            icon=signInOutIcon;
        }else {
            switch (iconType) {
                case ICON_AM_ID:
                    icon = signInIcon;
                    break;
                case ICON_PM_ID:
                    icon = signOutIcon;
                    break;
            }
        }
        return icon;
    }

    private static final int ICON_AM_ID = 0;//签入
    private static final int ICON_PM_ID = 1;//签出
    private boolean isSameLocation(double[] pt1, double[] pt2) {
        double x1 = pt1[0];
        double x2 = pt2[0];
        double y1 = pt1[1];
        double y2 = pt2[1];

        // Each axis is compared on its own with a strict limit: differences of 0.0009 and 0.0005
        // match, but 0.001 on either axis does not.
        return Math.abs(x1 - x2) < 0.001 && Math.abs(y1 - y2) < 0.001;
    }
}
