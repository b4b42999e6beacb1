/*
 * Pairs a POI with a mutable selected flag, so list selection can change without touching the POI.
 */
package com.talnodex.customer.map.page.customermap.adapter;

import com.talnodex.customer.map.abstractmap.entity.Poi;

public class PoiWrapper {

    private Poi poi;

    private boolean selected;

    /**
     * New wrappers start unselected.
     */
    public PoiWrapper(Poi poi) {
        this(poi, false);
    }

    public PoiWrapper(Poi poi, boolean selected) {
        this.poi = poi;
        this.selected = selected;
    }

    public Poi getPoi() {
        return poi;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this wrapper; keeping a single selection across a list is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "PoiWrapper{" +
                "poi=" + poi +
                ", isSelected=" + selected +
                '}';
    }
}
