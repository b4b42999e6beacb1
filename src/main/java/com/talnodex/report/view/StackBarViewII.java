/*
 * Draws one horizontal stacked bar with a single line of comma-joined labels above it. setData
 * stores the items, sums their values, builds the labels, drops items whose value is not positive,
 * then requests a redraw. onMeasure fixes the text, padding and bar rows that onDraw uses, so
 * drawing depends on a measure pass having run. The bar's length is the view width scaled by the
 * total against scaleMax, and segments are painted from the last item to the first as overlapping
 * rounded rectangles that all start at the left edge.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StackBarViewII extends View {
    private Paint barPaint;
    private TextPaint textPaint;

    private RectF bgRect;
    private RectF barRect;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    /**
     * This is the very list the caller passes to setData, and it is edited in place there.
     */
    private List<ReportStatItem> items = new ArrayList<ReportStatItem>();
    private List<String> labels;

    private int spacing;
    /**
     * These three start as dp amounts and hold pixels once initPaints has run.
     */
    private float textSize = 11;
    private float barSpacing = 8;
    private float textOffset;
    private float textHeight;
    private float maxWidth = 15 * 12;

    private float textBaseline;
    private float barBottom;
    private float barTop;


    /**
     * Sum of every item value, including the non-positive ones that setData removes afterwards.
     */
    private int totalValue;   //总数值

    /**
     * The value that maps to the full measured width.
     */
    private int scaleMax;

    private int screenWidth;

    /**
     * Raw pixels: the attribute is read as a pixel offset, and the default 10 is not scaled by
     * density.
     */
    private float textPadding = 10;

    public StackBarViewII(Context context) {
        this(context, null);
    }

    public StackBarViewII(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StackBarViewII(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cacheCanvas = new Canvas();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.StackBarChart, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.StackBarChart_stackTextPadding) {
                textPadding = a.getDimensionPixelOffset(attr, 10);
            }
        }
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        barRect = new RectF();
        bgRect = new RectF();

        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        spacing = DateUtil.dpToPx(getContext(), 1);

        //bar画笔
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        //文字画笔
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.density = dm.density;
        textPaint.setColor(Color.parseColor("#666666"));

        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                textSize, dm);
        textPaint.setTextSize(textSize);

        // Convert text height to actual vertical pixels
        Paint.FontMetrics fmFont = textPaint.getFontMetrics();
        textHeight = fmFont.bottom - fmFont.top;
        // Distance from the text's vertical centre down to its baseline.
        textOffset = textHeight / 2 - fmFont.bottom;

        barSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                barSpacing, dm);
        maxWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                maxWidth, dm);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the height spec: a text row, then textPadding, then a bar whose thickness
        // is barSpacing.
        int h = (int) (textHeight + barSpacing + textPadding);

        barTop = textHeight + textPadding;
        barBottom = barTop + barSpacing;
        // Works out to minus fontMetrics.top, so the highest glyph top sits at y 0.
        textBaseline = textHeight / 2 + textOffset;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sized from the measured size; frames are drawn into this bitmap and then copied onto the
        // view canvas.
        cacheBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(cacheBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!items.isEmpty()) {
            Canvas drawCanvas = canvas;
            if (cacheBitmap != null) {
                drawCanvas = cacheCanvas;
                // Clears the cache to transparent so the previous frame does not show through.
                drawCanvas.drawColor(0x00, PorterDuff.Mode.CLEAR);
            }
            int size = items.size();

            // Example: measured width 300, totalValue 50 and scaleMax 100 give width 150 and
            // percent 3 pixels per unit; barSpacing is then taken once off the total length, not
            // per segment.
            float width = getMeasuredWidth() * 1f * totalValue / scaleMax;
            float percent = 1f * width / totalValue;
            width -= barSpacing;

            float tempWidth = 0;
            //倒叙绘制
            for (int i = size - 1; i >= 0; i--) {
                ReportStatItem item = items.get(i);

                barPaint.setColor(item.getColor());
                // Each pass spans from x 0 to width minus what later items used, so earlier items
                // paint over the left part. With width 142, percent 3 and values 30 then 20, item
                // 20 covers 0 to 142, then item 30 covers 0 to 82, leaving 82 to 142 showing the
                // second colour.
                barRect.set(0, barTop, width - tempWidth, barBottom);
                // The gradient applies only when both ends are nonzero; otherwise the shader is
                // reset, because the paint is reused for every item.
                if (item.getGradientStart() != 0 && item.getGradientEnd() != 0) {
                    barPaint.setShader(new android.graphics.LinearGradient(0, barTop,
                            width - tempWidth, barBottom, item.getGradientStart(),
                            item.getGradientEnd(), Shader.TileMode.CLAMP));
                } else {
                    barPaint.setShader(null);
                }
                // The corner radius is half the bar thickness, which rounds the bar ends.
                drawCanvas.drawRoundRect(barRect, barSpacing / 2, barSpacing / 2, barPaint);

                tempWidth += item.getValue() * percent;
            }

            //绘制标签文字
            if (labels != null && labels.size() > 0) {
                StringBuilder labelSb = new StringBuilder();
                for (String label : labels) {
                    labelSb.append(label+",");
                }
                if (labelSb.length() > 0) {
                    // Drops the trailing comma; labels is non-empty here, so the builder is too.
                    labelSb.deleteCharAt(labelSb.length() - 1);
                }
                // Drawn as one line at x 0, with no wrapping or width limit.
                drawCanvas.drawText(labelSb.toString(), 0, textBaseline, textPaint);

            }

            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
        }
    }

    public void setData(List<ReportStatItem> items, int scaleMax) {
        this.items = items;
        totalValue = 0;
        this.scaleMax = scaleMax;
        // Labels come from every named item, so an item with value 0 still gets a label even
        // though its segment is removed below.
        labels = new ArrayList<String>();
        int size = items.size();
        StringBuffer labelSb = new StringBuffer();
        LinkedList<Integer> zeros = new LinkedList<Integer>();

        for (int i = 0; i < size; i++) {
            ReportStatItem item = items.get(i);
            totalValue += item.getValue();
            if (!TextUtils.isEmpty(item.getName())) {
                if (item.getShowValue()) {
                    labels.add(item.getName() + ":" + item.getValue());
                } else {
                    labels.add(item.getName());
                }
            }
            if (item.getValue() <= 0) {
                zeros.add(i);
            }
        }

        // Removing from the highest index down keeps the lower recorded indices valid; zeroIndex
        // is an int, so remove treats it as a position, not as an element.
        for (int i = zeros.size() - 1; i >= 0; i--) {
            int zeroIndex = zeros.get(i);
            this.items.remove(zeroIndex);
        }


        invalidateView();
    }

    public void invalidateView() {
        // Off the main thread only postInvalidate runs, so no new layout is requested there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
