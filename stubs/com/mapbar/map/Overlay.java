// Stand-in for the Mapbar SDK's Overlay: a shape or image drawn over the map.
package com.mapbar.map;

public abstract class Overlay {
    private int color;
    private boolean clickable;

    public void setColor(int color) {
        this.color = color;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
