/*
 * Small view that fills the largest centred circle that fits its bounds, in the colour given to
 * setColor. For a 20 by 12 pixel view the radius is 6.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PieListPoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieListPoint(Context context) {
        super(context);
    }

    public PieListPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Triggers a redraw with the new colour.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
