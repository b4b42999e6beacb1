/*
 * Draws one node of a vertical timeline: a line through the horizontal centre, with a gap around a
 * ring and a filled dot placed circleCenterRadio pixels from the top. Sizes and colours come from
 * TimeLine XML attributes read in the constructor as pixels. onMeasure picks a narrow width from
 * circleRadius, and a fixed height in dp when the parent does not force one. setIsSelect switches
 * the ring and dot to selectColor and redraws.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

/**
 * 时间轴样式view
 *
 */
public class TimeLineView extends View {
    /**时间轴线宽度*/
    private int lineWidth = 1;
    /**时间轴颜色*/
    private int lineColor = Color.parseColor("#EEEEEE");
    /**是否是选中状态*/
    private boolean selected = false;
    /**选中状态下的颜色*/
    private int selectColor = Color.parseColor("#9A9A9A");
    /**实心圆半径*/
    private int solidRadius  = 3;
    /**空心圆半径*/
    private int circleRadius = 6;
    /**圆心相对于上边界距离（上半部线段长度）*/
    private int circleCenterRadio = 20;

    private Paint linePaint;

    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cacheCanvas = new Canvas();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TimeLine, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TimeLine_lineWidth) {
                // Dimension attributes become whole pixels; when an attribute is absent, the field
                // defaults apply as raw pixels, not dp.
                lineWidth = a.getDimensionPixelOffset(attr, 1);
            } else if (attr == R.styleable.TimeLine_lineColor) {
                lineColor = a.getColor(attr, Color.parseColor("#EEEEEE"));
            } else if (attr == R.styleable.TimeLine_isSelect) {
                selected = a.getBoolean(attr, false);
            } else if (attr == R.styleable.TimeLine_lineColor) {
                lineColor = a.getColor(attr, Color.parseColor("#EEEEEE"));
            } else if (attr == R.styleable.TimeLine_selectColor) {
                selectColor = a.getColor(attr, Color.parseColor("#9A9A9A"));
            } else if (attr == R.styleable.TimeLine_solidRadius) {
                solidRadius = a.getDimensionPixelOffset(attr, 3);
            } else if (attr == R.styleable.TimeLine_solidRadius) {
                solidRadius = a.getDimensionPixelOffset(attr, 3);
            } else if (attr == R.styleable.TimeLine_circleRadius) {
                circleRadius = a.getDimensionPixelOffset(attr, 6);
            } else if (attr == R.styleable.TimeLine_circleCenterRadio) {
                circleCenterRadio = a.getDimensionPixelOffset(attr, 20);
            }
        }
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is fixed here, so lineWidth must be settled before initPaint runs.
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = widthSpecSize;
        int h = heightSpecSize;
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
                // Width needs room for the ring's diameter plus 2 pixels; for example,
                // circleRadius 6 gives 14, capped by the parent's limit.
                w = Math.min(widthSpecSize, circleRadius * 2 + 2);
                break;
            case MeasureSpec.EXACTLY:
                w = widthSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                w = circleRadius * 2 + 2;
                break;
            default:
                w = 0;
                break;
        }
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                // An AT_MOST height uses a fixed 50 dp and is not capped to the parent's size.
                h = DateUtil.dpToPx(getContext(), 50);
                break;
            case MeasureSpec.EXACTLY:
                h = heightSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no constraint the height falls back to 20 dp.
                h = DateUtil.dpToPx(getContext(), 20);
                break;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Canvas drawCanvas = canvas;
        if (cacheBitmap != null) {
            drawCanvas = cacheCanvas;
            drawCanvas.drawColor(0x00, PorterDuff.Mode.CLEAR);
        }

        // The division is done on ints before widening, so an odd width such as 15 puts the centre
        // at 7.
        float leftRadio = getMeasuredWidth() / 2;
        float centerRadio = circleCenterRadio;

        //绘制时间线
        linePaint.setColor(lineColor);
        // The line stops circleRadius above the centre and resumes circleRadius below it, leaving
        // the ring's area clear.
        drawCanvas.drawLine(leftRadio, 0, leftRadio, centerRadio - circleRadius, linePaint);
        drawCanvas.drawLine(leftRadio, centerRadio + circleRadius,
                leftRadio, getMeasuredHeight(), linePaint);
        // Only the circles take the selection colour; both line segments have already been drawn
        // in lineColor.
        if (selected) {
            linePaint.setColor(selectColor);
        } else {
            linePaint.setColor(lineColor);
        }

        //绘制圆
        drawCanvas.drawCircle(leftRadio, centerRadio, circleRadius, linePaint);
        // The ring is drawn first as a stroke of radius circleRadius, then a filled dot of
        // solidRadius; the style goes back to STROKE because the same paint draws the lines on the
        // next pass.
        linePaint.setStyle(Paint.Style.FILL);
        drawCanvas.drawCircle(leftRadio, centerRadio, solidRadius, linePaint);
        linePaint.setStyle(Paint.Style.STROKE);

        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }

    public void setIsSelect(final boolean select) {
        selected = select;
        // Triggers only a redraw; the measured size is unchanged.
        invalidate();
    }

    public int getCircleCenterRadio() {
        return circleCenterRadio;
    }

    public void setCircleCenterRadio(int circleCenterRadio) {
        // No redraw is requested; the new position shows on the next draw.
        this.circleCenterRadio = circleCenterRadio;
    }
}
