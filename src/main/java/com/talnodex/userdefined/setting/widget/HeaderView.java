package com.talnodex.userdefined.setting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture to crop, centred; getHeaderBitmap returns the largest centred square of what
 * the view shows, the part inside the crop frame drawn over it.
 */
public class HeaderView extends ImageView {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public Bitmap getHeaderBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return null;
        }
        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        int side = Math.min(width, height);
        return Bitmap.createBitmap(shown, (width - side) / 2, (height - side) / 2, side, side);
    }
}
