/*
 * Wraps a visit place given either as text or as a PointInfo, and orders places by whichever form
 * both sides have.
 */
package com.talnodex.visit.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.dao.PointInfo;

public class VisitPlace implements Comparable {
    private String place;
    private PointInfo pointInfo;

    @Override
    public int compareTo(@NonNull Object another) {
        // Casts without a check, so a non-VisitPlace argument throws ClassCastException.
        return comparePlace((VisitPlace) another);
    }

    public VisitPlace() {
    }

    public VisitPlace(String place) {
        this.place = place;
    }

    public VisitPlace(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }

    public String getPlace() {
        return place;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    /**
     * Text wins when both sides have non-empty text; else both PointInfo values are compared;
     * otherwise the result is -1 whichever side is which.
     */
    public int comparePlace(@NonNull VisitPlace o) {
        int result = -1;

        if (!TextUtils.isEmpty(this.place) && !TextUtils.isEmpty(o.getPlace())) {
            result = this.place.compareTo(o.getPlace());
        } else if (this.pointInfo != null && o.getPointInfo() != null) {
            result = this.pointInfo.compareTo(o.getPointInfo());
        }
        return result;
    }
}
