/*
 * Map annotation for one customer, built through the mapbar CustomAnnotation constructor, with the
 * BriefCustomerInfo attached afterwards through setInfo.
 */
package com.talnodex.deprecated._customer.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.Vector2D;

public class CustomerAnnotation extends CustomAnnotation {
    private PoiInfo2 mPoint;
    private BriefCustomerInfo info;

    public CustomerAnnotation(int id, Point point, int style, Vector2D offset, Bitmap iconBmp) {
        super(id, point, style, offset, iconBmp);
    }

    public BriefCustomerInfo getInfo() {
        return info;
    }

    public void setInfo(BriefCustomerInfo info) {
        this.info = info;
    }

    /**
     * Equality is by map position alone: two annotations at the same x and y are equal whatever
     * their id, style or info. Both positions must be non-null, or the field access throws.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CustomerAnnotation) {
            CustomerAnnotation c = (CustomerAnnotation) o;
            Point p = c.getPosition();
            Point q = getPosition();
            return p.x == q.x && p.y == q.y;
        }
        return false;
    }

    public PoiInfo2 getPoint() {
        return mPoint;
    }
}
