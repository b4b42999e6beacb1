/*
 * Draws a line chart with one point per value in the chart data's percentages, spaced 56dp apart.
 * The view's width grows with the count, so the chart can be wider than its parent. Values on a 0
 * to 1000 scale are placed between top and bottom margins of 1.5 text heights. The area under the
 * line may be filled, flagged points get larger dots, and each point may show a title above it and
 * a label at the bottom. setMainData measures again and animates the points rising from the bottom
 * over 600 ms.
 */
package com.talnodex.report.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineView extends View implements ChartDataView {

    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#2bb5e7");
    /**
     * A value of 1000 reaches the top margin and 500 reaches halfway.
     */
    private static final float FULL_HEIGHT_VALUE = 1000f;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ChartData chartData;
    /**
     * It starts at 1, so a draw before any animation shows full heights.
     */
    private float progress = 1f;

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    @Override
    public void setMainData(ChartData chartData) {
        this.chartData = chartData;
        // The width depends on the point count, so a new layout is needed.
        requestLayout();
        startAnimation();
    }

    @Override
    public void clearData() {
        chartData = null;
        requestLayout();
        invalidate();
    }

    @Override
    public void startAnimation() {
        // Each frame sets progress and redraws; onDraw scales every point's rise by it, so the
        // line grows from the bottom up.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float step() {
        // At density 2 each point gets 112 px.
        return 56 * density;
    }

    private int pointCount() {
        List<Integer> heights = chartData == null ? null : chartData.getPercentages();
        return heights == null ? 0 : heights.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pointCount() * step());
        // With 5 points at density 2 the width is at least 560 px, or the spec's default width if
        // that is larger.
        setMeasuredDimension(Math.max(width, getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pointCount();
        // A null chart data or an empty list draws nothing and skips the arrays below.
        if (count == 0) {
            return;
        }
        List<Integer> heights = chartData.getPercentages();
        ArrayList<String> labels = chartData.getLabels();
        ArrayList<String> texts = chartData.getTitles();
        ArrayList<Boolean> flags = chartData.getFlags();
        // A start colour of 0 counts as unset, and the default line colour is used.
        int lineColor = chartData.getBarStartColor() != 0 ? chartData.getBarStartColor() : DEFAULT_LINE_COLOR;
        float textHeight = textPaint.descent() - textPaint.ascent();
        float top = textHeight * 1.5f;
        // The bottom margin leaves room for the labels and the top margin for the titles.
        float bottom = getHeight() - textHeight * 1.5f;
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            // Each point sits at the centre of its slot, so the first is 28dp from the left.
            xs[i] = step() * i + step() / 2;
            // With top 30, bottom 330, a value of 500 and progress 1, y is 330 - 300 * 500 / 1000
            // = 180.
            ys[i] = bottom - (bottom - top) * heights.get(i) / FULL_HEIGHT_VALUE * progress;
        }
        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        if (chartData.isFilled()) {
            // The stroke path is copied so it stays open while the copy is closed down to the
            // bottom for the fill.
            Path area = new Path(path);
            area.lineTo(xs[count - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            // Without a fill colour, the mask keeps the line's RGB and cuts an alpha of 0xff to
            // 0x4c, about 30 percent.
            fillPaint.setColor(chartData.getFillColor() != 0 ? chartData.getFillColor() : lineColor & 0x4cffffff);
            canvas.drawPath(area, fillPaint);
        }
        linePaint.setColor(lineColor);
        canvas.drawPath(path, linePaint);
        textPaint.setColor(chartData.getTextColor() != 0 ? chartData.getTextColor() : Color.GRAY);
        for (int i = 0; i < count; i++) {
            // Flags are optional: a missing, short or null entry means a normal dot.
            boolean highlight = flags != null && i < flags.size() && Boolean.TRUE.equals(flags.get(i));
            // fillPaint was used for the area, so its colour is reset to the line colour before
            // each dot.
            fillPaint.setColor(lineColor);
            canvas.drawCircle(xs[i], ys[i], (highlight ? 4 : 2.5f) * density, fillPaint);
            if (texts != null && i < texts.size() && texts.get(i) != null) {
                // The title is centred on the point, half a text height above it.
                canvas.drawText(texts.get(i), xs[i], ys[i] - textHeight / 2, textPaint);
            }
            if (labels != null && i < labels.size() && labels.get(i) != null) {
                // Raising the label baseline by the descent keeps descenders inside the view.
                canvas.drawText(labels.get(i), xs[i], getHeight() - textPaint.descent(), textPaint);
            }
        }
    }
}
