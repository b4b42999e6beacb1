/*
 * No-op MapCallback that a screen can subclass, overriding only the events it handles.
 * getInfoWindow returns null, onMarkerLongClicked returns false, and every other method does
 * nothing.
 */
package com.talnodex.map.presenter;

import android.view.View;

import com.talnodex.map.entity.MapMarkerItem;

public class MapCallbackAdapter<T> implements MapCallback<T> {
    @Override
    public View getInfoWindow(MapMarkerItem<T> item) {
        return null;
    }

    @Override
    public boolean onMarkerLongClicked(MapMarkerItem<T> itemObject) {
        return false;
    }

    @Override
    public void onMarkerClicked(MapMarkerItem<T> itemObject) {

    }

    @Override
    public void onMarkerDragged(MapMarkerItem<T> itemObject) {

    }

    @Override
    public void onMarkerRemoved(MapMarkerItem<T> itemObject) {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public void onSelectionChanged(boolean isSelected) {

    }
}
