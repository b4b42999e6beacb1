/*
 * Draws a small 3×3 preview of a pattern string in GestureView's format. Each point whose digit
 * '1' to '9' appears in the path is filled blue, and the rest are light-grey outlines; the order
 * of the points and the joining lines are not shown.
 */
package com.talnodex.userdefined.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LockIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        // A null path is stored as empty, so onDraw shows all points unselected instead of
        // failing.
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        // The radius is cell/4, larger relative to the cell than GestureView's cell/6.
        float radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            boolean selected = path.indexOf((char) ('1' + i)) >= 0;
            paint.setColor(selected ? Color.rgb(0x1a, 0x8c, 0xff) : Color.LTGRAY);
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cell * (i % 3) + cell / 2f, cell * (i / 3) + cell / 2f, radius, paint);
        }
    }
}
