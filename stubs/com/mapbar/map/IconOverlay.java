// Stand-in for the Mapbar SDK's IconOverlay: an image placed at an E5 point.
package com.mapbar.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class IconOverlay extends Overlay {
    private final Bitmap icon;
    private Point position;

    public IconOverlay(Bitmap icon, boolean ownsBitmap) {
        this.icon = icon;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }
}
