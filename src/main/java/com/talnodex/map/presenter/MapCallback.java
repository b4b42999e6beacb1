/*
 * Listener through which a renderer reports marker clicks, long clicks, drags and removals, map
 * load, map touch and selection changes; T is the payload type carried by MapMarkerItem.
 */
package com.talnodex.map.presenter;

import android.view.View;

import com.talnodex.map.entity.MapMarkerItem;

public interface MapCallback<T> {

    View getInfoWindow(MapMarkerItem<T> item);

    boolean onMarkerLongClicked(MapMarkerItem<T> itemObject);

    void onMarkerClicked(MapMarkerItem<T> itemObject);

    void onMarkerDragged(MapMarkerItem<T> itemObject);

    void onMarkerRemoved(MapMarkerItem<T> itemObject);

    void onMapLoaded();

    void onMapTouched();

    void onSelectionChanged(boolean isSelected);
}
