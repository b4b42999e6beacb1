/*
 * Draws a gray ring and a white progress arc over it, and hides the view once progress reaches
 * 100.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按0到100画出白色进度弧，满100时不显示
 */
public class RoundStrokeProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RoundStrokeProgressView(Context context) {
        this(context, null);
    }

    public RoundStrokeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // At 100 the view is GONE; any lower value shows it again.
        setVisibility(this.progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke width so the stroke is not cut off at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.GRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        // The arc starts at the top (-90 degrees); progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
    }
}
