/*
 * Pie chart view. setMainDate turns source entries into consecutive angular ranges that sum to 360
 * degrees and keeps a display copy of each. onDraw paints the copies as wedges starting from
 * twelve o'clock, paints a circle in EMPTY_COLOR when there are none, and adds an optional centre
 * label on a white disc. playAnimation moves every copy's current end from 0 to 360 over 600 ms,
 * and refresh asks each copy to finish its animation.
 */
package com.talnodex.report.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieView extends View {

    public static final int EMPTY_COLOR = Color.parseColor("#e5e5e5");

    private final List<PieChartEntry> entries = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String centerMainText;

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every item must be a PieChartEntry or the cast throws. Each item's getSweepAngle value is
     * scaled by 360 over the total, so values 1 and 3 give the ranges 0 to 90 and 90 to 360. A
     * total of zero or less leaves the view empty. setRange also writes each range back onto the
     * source item.
     */
    public void setMainDate(List data) {
        entries.clear();
        float total = 0;
        for (Object item : data) {
            total += ((PieChartEntry) item).getSweepAngle();
        }
        if (total > 0) {
            float start = 0;
            for (Object item : data) {
                PieChartEntry entry = (PieChartEntry) item;
                float end = start + entry.getSweepAngle() / total * 360;
                entry.setRange(start, end);
                PieChartEntry shown = new PieChartEntry(start, end, entry, entry.getSelected());
                entries.add(shown);
                start = end;
            }
        }
        invalidate();
    }

    public void setPieCenterMainText(String text) {
        centerMainText = text;
        invalidate();
    }

    public void refresh() {
        for (PieChartEntry entry : entries) {
            entry.finishAnimation();
        }
        invalidate();
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                for (PieChartEntry entry : entries) {
                    entry.setCurrentEnd(angle);
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void clear() {
        entries.clear();
        invalidate();
    }

    public void clearData() {
        centerMainText = null;
        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the smaller padded dimension, so the pie stays round. A view with
        // no room left after padding draws nothing.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        if (entries.isEmpty()) {
            paint.setColor(EMPTY_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        for (PieChartEntry entry : entries) {
            paint.setColor(entry.hasColor() ? entry.getColorIndex() : EMPTY_COLOR);
            // Subtracting 90 moves angle zero from three o'clock to twelve o'clock, so the first
            // range starts at the top.
            canvas.drawArc(oval, entry.getCurrentStart() - 90, entry.getSweepAngle(), true, paint);
        }
        if (!TextUtils.isEmpty(centerMainText)) {
            paint.setColor(Color.WHITE);
            // A disc of 0.6 times the radius covers the pie centre and turns the chart into a ring
            // behind the text. The text size is a quarter of the radius.
            canvas.drawCircle(cx, cy, radius * 0.6f, paint);
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius * 0.25f);
            // Offsetting by half of descent plus ascent centres the glyphs vertically on cy
            // instead of resting them on the baseline.
            canvas.drawText(centerMainText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
