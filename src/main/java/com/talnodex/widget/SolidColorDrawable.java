/*
 * Fills the canvas's whole clip, not just the bounds, with the primary colour. Unless both colours
 * are equal, it then draws 2-pixel secondary lines every 48 px along the top, each slanting
 * down-left by the bounds' height. Each colour's own alpha is scaled by the drawable's alpha. The
 * no-argument form starts white with light grey stripes; the one-colour form starts plain.
 */
package com.talnodex.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background filled with the primary colour and crossed by diagonal stripes of the secondary
 * colour; with one colour given it is plain.
 */
public class SolidColorDrawable extends Drawable {

    private static final int STRIPE_GAP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int primaryColor;
    private int secondaryColor;
    private int alpha = 255;

    public SolidColorDrawable() {
        this(Color.WHITE);
        secondaryColor = 0xFFEEEEEE;
    }

    public SolidColorDrawable(int color) {
        primaryColor = color;
        secondaryColor = color;
        paint.setStrokeWidth(2);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidateSelf();
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(primaryColor);
        // Colour alpha 128 at drawable alpha 128 gives 128 * 128 / 255 = 64.
        paint.setAlpha(Color.alpha(primaryColor) * alpha / 255);
        canvas.drawPaint(paint);
        if (secondaryColor == primaryColor) {
            return;
        }
        paint.setColor(secondaryColor);
        paint.setAlpha(Color.alpha(secondaryColor) * alpha / 255);
        // Starting points run across width plus height, so the lower ends of the lines still reach
        // the right edge.
        int size = bounds.width() + bounds.height();
        for (int x = 0; x < size; x += STRIPE_GAP) {
            canvas.drawLine(bounds.left + x, bounds.top, bounds.left + x - bounds.height(), bounds.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
