/*
 * Carries one map marker: its position, kept both in degrees and as integers scaled by 100000,
 * plus display data (title, subtitle, distance, icon resource, bitmap or view, anchor offsets) and
 * flags for clicking, linking and info-window display. Each constructor fills both position forms
 * from whichever form it is given. A MarkerOverlay can be attached with setMarker and read back
 * later, and a typed tag can ride along with the item.
 */
package com.talnodex.map.entity;

import android.graphics.Bitmap;
import android.view.View;

import com.talnodex.map.overlay.impl.MarkerOverlay;

/**
 * T is only the type of the tag value; no other member depends on it.
 */
public class MapMarkerItem<T> {

    /**
     * Longitude scaled by 100000 and truncated toward zero, so one unit is 0.00001 degrees; only
     * the constructors write it.
     */
    private int x;

    // lat * 100000
    private int y;

    private String title;
    private double latitude;
    private double longitude;
    private String subTitle;

    /**
     * Set only by the two five-argument constructors; every other instance keeps 0.
     */
    private float distance;

    /**
     * Drawable resource id for the icon; it stays 0 until setBitmapRes is called.
     */
    private int bitmapRes;

    private Object object;

    private Bitmap bitmap;

    private View resView;

    private boolean linked = false;
    private boolean clickable = true;
    private T tag;

    private MarkerOverlay marker;

    /**
     * Only floatY has a setter, so floatX stays 0.5 for every item.
     */
    private float floatX = 0.5f;//图标横向偏移
    private float floatY = 1f;//图标纵向偏移

    public float getFloatX() {
        return floatX;
    }

    public float getFloatY() {
        return floatY;
    }


    public MapMarkerItem() {
    }

    public void setFloatY(float floatY) {
        this.floatY = floatY;
    }

    /**
     * The cast truncates toward zero when scaling: longitude 116.397128 gives x = 11639712, and
     * -0.000009 gives 0, so a point that close to zero on both axes counts as invalid in isValid.
     */
    public MapMarkerItem(double longitude, double latitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.x = ((int) (longitude * 100000.0D));
        this.y = ((int) (latitude * 100000.0D));
    }

    public MapMarkerItem(double longitude, double latitude, String title, String subTitle) {
        this.x = ((int) (longitude * 100000.0D));
        this.y = ((int) (latitude * 100000.0D));
        this.title = title;
        this.subTitle = subTitle;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public MapMarkerItem(double longitude, double latitude, String title, String subTitle, float distance) {
        this.x = ((int) (longitude * 100000.0D));
        this.y = ((int) (latitude * 100000.0D));
        this.title = title;
        this.subTitle = subTitle;
        this.distance = distance;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Degrees come from dividing by 100000: x = 11639712 gives longitude 116.39712, so items built
     * from ints carry at most five decimal places.
     */
    public MapMarkerItem(int x, int y) {
        this.x = x;
        this.y = y;
        this.longitude = this.x / 100000.0D;
        this.latitude = this.y / 100000.0D;
    }

    public MapMarkerItem(int x, int y, String title, String subTitle) {
        this.x = x;
        this.y = y;
        this.title = title;
        this.subTitle = subTitle;
        this.longitude = this.x / 100000.0D;
        this.latitude = this.y / 100000.0D;
    }

    public MapMarkerItem(int x, int y, String title, String subTitle, float distance) {
        this.x = x;
        this.y = y;
        this.title = title;
        this.subTitle = subTitle;
        this.distance = distance;
        this.longitude = this.x / 100000.0D;
        this.latitude = this.y / 100000.0D;
    }

    public MarkerOverlay getMarker() {
        return marker;
    }

    public void setMarker(MarkerOverlay marker) {
        this.marker = marker;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Boxing through Integer.valueOf and then auto-unboxing returns the same int as x.
     */
    public int getX() {
        return Integer.valueOf(this.x);
    }

    public int getY() {
        return Integer.valueOf(this.y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getBitmapRes() {
        return bitmapRes;
    }

    public void setBitmapRes(int bitmapRes) {
        this.bitmapRes = bitmapRes;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public float getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Changes only the degree value; x and y keep what the constructor set, so getX, getY and
     * isValid are unaffected.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    private boolean isShowWindowInfo;

    /**
     * One-way flag: nothing in the class sets it back to false.
     */
    public void showInfoWindow() {
        this.isShowWindowInfo = true;
    }

    public boolean isShowWindowInfo() {
        return isShowWindowInfo;
    }

    /**
     * False for a point without coordinates (0, 0).
     */
    public boolean isValid() {
        // The check uses the scaled ints, so a point within 0.00001 degrees of zero on both axes
        // also returns false.
        return x != 0 || y != 0;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public T getTag() {
        return tag;
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public View getResView() {
        return resView;
    }

    public void setResView(View resView) {
        this.resView = resView;
    }

    @Override
    public String toString() {
        // Prints every field, so the output includes whatever toString gives for the bitmap, view,
        // tag, object and overlay.
        return "MapPoint{" +
                "lat=" + latitude +
                ", lng=" + longitude +
                ", x=" + x +
                ", y=" + y +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", distance=" + distance +
                ", bitmapRes=" + bitmapRes +
                ", object=" + object +
                ", bitmap=" + bitmap +
                ", resView=" + resView +
                ", linked=" + linked +
                ", clickable=" + clickable +
                ", tag=" + tag +
                ", marker=" + marker +
                ", floatX=" + floatX +
                ", floatY=" + floatY +
                ", isShowWindowInfo=" + isShowWindowInfo +
                '}';
    }
}
