/*
 * Horizontal bar showing a percentage. It draws a full-width rounded track, then a rounded fill
 * from the left edge whose length is the clamped percent of the width. Its height defaults to 8 dp
 * unless the parent constrains it. getIndicatorX lets a caller place a marker at the end of the
 * fill, in parent coordinates.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int barHeight;
    private float percent;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (8 * context.getResources().getDisplayMetrics().density);
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        progressPaint.setColor(Color.WHITE);
    }

    public void setMainData(float percent) {
        // Values are clamped to 0–100, so 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        requestLayout();
        invalidate();
    }

    public void reset() {
        setMainData(0);
    }

    public int getProgressLength() {
        // With a width of 300 px and 25 percent this gives 75. Before layout it gives 0, because
        // the width is then 0.
        return (int) (getWidth() * percent / 100);
    }

    public int getIndicatorX() {
        return getLeft() + getProgressLength();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.set(0, 0, getProgressLength(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
