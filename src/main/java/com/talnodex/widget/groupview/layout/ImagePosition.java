package com.talnodex.widget.groupview.layout;

/**
 * Where one image of a group picture goes, in pixels.
 */
public class ImagePosition {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public ImagePosition(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
