/*
 * Draws the items in list order as consecutive wedges, clockwise from the top, with each sweep
 * being percent times 3.6 degrees. The pie fits the largest square inside the padding, less a 5%
 * margin. A highlighted wedge is moved out into that margin along its own middle angle. Percents
 * that sum below 100 leave a gap, and sums above 100 overlap.
 */
package com.talnodex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of coloured parts, each a share of the whole in percent; a highlighted part stands out
 * from the centre.
 */
public class PieChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<PieChartItem> items = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChartItems(List<PieChartItem> items) {
        this.items = items != null ? items : new ArrayList<PieChartItem>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float offset = size * 0.05f;
        float radius = size / 2 - offset;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // -90 degrees points straight up, because canvas angles start at 3 o'clock and grow
        // clockwise.
        float start = -90;
        for (PieChartItem item : items) {
            // 25 percent gives a 90-degree sweep.
            float sweep = item.percent * 3.6f;
            float dx = 0;
            float dy = 0;
            if (item.highlight) {
                // A wedge from -90 sweeping 90 has its middle at -45, up and to the right, so dx
                // and dy shift it that way by offset.
                double middle = Math.toRadians(start + sweep / 2);
                dx = (float) (Math.cos(middle) * offset);
                dy = (float) (Math.sin(middle) * offset);
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    public static class PieChartItem {
        public final boolean highlight;
        public final int color;
        public final float percent;

        public PieChartItem(boolean highlight, int color, float percent) {
            this.highlight = highlight;
            this.color = color;
            this.percent = percent;
        }
    }
}
