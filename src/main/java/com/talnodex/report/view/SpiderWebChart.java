/*
 * Radar chart drawn entirely in onDraw from the state the setters store. The first series fixes
 * the number of axes and supplies their labels. Each series becomes a filled polygon, with colours
 * cycling through two entries. Nothing is drawn without data, with fewer than three axes, or with
 * a ring count of zero or less.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.dao.TitleValueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蛛网图：每个维度一条轴，latitudeNum 圈网格，数据按 latitudeNum 为满值画在轴上
 */
public class SpiderWebChart extends View {

    /**
     * Series colours are reused in turn, so the third series takes the first colour again.
     */
    private static final int[] DATA_COLORS = {Color.argb(0x99, 0xfc, 0x6a, 0x4c), Color.argb(0x99, 0x1a, 0x8c, 0xff)};

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<List<TitleValueEntity>> data = new ArrayList<>();
    private int latitudeNum = 5;
    private String centerTitle;

    public SpiderWebChart(Context context) {
        this(context, null);
    }

    public SpiderWebChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<List<TitleValueEntity>> data) {
        // Null is stored as an empty list so onDraw can call isEmpty without a null check.
        this.data = data != null ? data : new ArrayList<List<TitleValueEntity>>();
        invalidate();
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    /**
     * The angle starts at minus 90 degrees, which points straight up because y grows downward, and
     * steps clockwise by 360 over count. With four axes, index 1 lands at the right-hand point.
     */
    private float[] point(float cx, float cy, float radius, int index, int count) {
        double angle = -Math.PI / 2 + 2 * Math.PI * index / count;
        return new float[]{(float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || data.get(0).size() < 3 || latitudeNum <= 0) {
            return;
        }
        int count = data.get(0).size();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Twice the text size is kept free around the web, because axis labels are drawn one text
        // size beyond the outer ring.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2;
        for (int ring = 1; ring <= latitudeNum; ring++) {
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                // Ring r of n has radius maxRadius times r over n. With 5 rings and maxRadius 100,
                // the rings sit at 20, 40, 60, 80 and 100.
                float[] p = point(cx, cy, maxRadius * ring / latitudeNum, i, count);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, maxRadius, i, count);
            canvas.drawLine(cx, cy, p[0], p[1], webPaint);
            float[] t = point(cx, cy, maxRadius + textPaint.getTextSize(), i, count);
            canvas.drawText(data.get(0).get(i).getTitle(), t[0], t[1], textPaint);
        }
        for (int d = 0; d < data.size(); d++) {
            List<TitleValueEntity> values = data.get(d);
            Path path = new Path();
            for (int i = 0; i < values.size() && i < count; i++) {
                // With 5 rings, a value of 7 is drawn on the outer ring and a negative value at
                // the centre. Series longer than the axis count are cut off at count.
                float value = Math.max(0, Math.min(values.get(i).getValue(), latitudeNum));
                float[] p = point(cx, cy, maxRadius * value / latitudeNum, i, count);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            dataPaint.setColor(DATA_COLORS[d % DATA_COLORS.length]);
            canvas.drawPath(path, dataPaint);
        }
        if (centerTitle != null) {
            canvas.drawText(centerTitle, cx, cy + textPaint.getTextSize() / 2, textPaint);
        }
    }
}
