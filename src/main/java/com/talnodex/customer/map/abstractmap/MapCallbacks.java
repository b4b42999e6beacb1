/*
 * Callback types used by MapView: a no-argument action, and a pair that reports the camera
 * position while it moves and when it stops.
 */
package com.talnodex.customer.map.abstractmap;

import com.talnodex.map.entity.MapPoint;

public interface MapCallbacks {

    interface OnMapActionListener {
        void onAction();
    }

    interface OnPositionChangeListener {
        void onPositionStart(MapPoint cameraPosition);

        void onPositionEnd(MapPoint cameraPosition);
    }
}
