/*
 * Takes the centred square from HeaderView.getHeaderBitmap and clears every pixel whose centre
 * lies outside the inscribed circle, returning a new ARGB bitmap with the same side.
 */
package com.talnodex.userdefined.setting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Like HeaderView, but the crop is the circle inside the centred square; the corners stay
 * transparent.
 */
public class HeaderCircleView extends HeaderView {

    public HeaderCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap getHeaderBitmap() {
        Bitmap square = super.getHeaderBitmap();
        // Null comes through when there is no picture or the view has no size yet.
        if (square == null) {
            return null;
        }
        int side = square.getWidth();
        int[] pixels = new int[side * side];
        square.getPixels(pixels, 0, side, 0, 0, side, side);
        float radius = side / 2f;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The test uses pixel centres: with side 4 and radius 2, corner pixel (0,0) has
                // centre offset (-1.5,-1.5) and distance squared 4.5, which is more than 4, so it
                // is cleared.
                float dx = x + 0.5f - radius;
                float dy = y + 0.5f - radius;
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * side + x] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }
}
