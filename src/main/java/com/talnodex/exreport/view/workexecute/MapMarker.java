/*
 * A map annotation with a bitmap icon. The constructor passes z level, position, identifier,
 * anchor and icon straight to the base class.
 */
package com.talnodex.exreport.view.workexecute;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.Vector2D;

public class MapMarker extends CustomAnnotation {

    public MapMarker(int zLevel, Point position, int identifier, Vector2D iconAnchor, Bitmap icon) {
        super(zLevel, position, identifier, iconAnchor, icon);
    }
}
