package com.talnodex.userdefined.setting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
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
        if (square == null) {
            return null;
        }
        int side = square.getWidth();
        Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return circle;
    }
}
