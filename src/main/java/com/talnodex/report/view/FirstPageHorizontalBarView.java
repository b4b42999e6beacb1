/*
 * Draws a horizontal bar chart with one row per ChartData value: the bottom label sits at the left
 * edge, a bar starts at a fixed left offset and its length is scaled against the largest value,
 * and the value text follows the bar. The constructor fixes the offsets and the maximum bar width
 * from the screen width, then reads size and color attributes. setMainData stores the data, finds
 * the maximum and builds the paints. onDraw then centres the rows vertically and draws each one.
 * Bars use solid colors or gradients from palettes that repeat every three rows.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.util.DensityUtils;
import com.talnodex.mgm.R;

/**
 * 报表首页的横向柱状图
 */
public class FirstPageHorizontalBarView extends View implements ChartDataView {

    private Context context;
    private int screenWidth;
    private Paint barPaint;
    private int barHeight;
    private ChartData mainData;
    /**
     * Recomputed in setMainData from the current data, so bars scale against its largest value.
     * Starting at -1 lets the first value, even 0, replace it.
     */
    private int maxValue = -1;
    private int itemCount = 0;
    private boolean isGradient = false;

    private int leftLabelSize;
    private int rightLabelSize;
    private Paint leftLabelPaint;
    private Paint rightLabelPaint;
    private int leftLabelColor;
    private int rightLabelColor;

    private float leftOffset = 0f;
    private float rightOffset = 0f;
    /**
     * Longest bar in pixels, which a value equal to maxValue reaches.
     */
    private float barMaxWidth = 0f;
    private float labelGap = 0f;

    private int verticalMargin;
    private int viewHeight;
    /**
     * Solid bar colors, chosen by row index modulo 3 when isGradient is off.
     */
    private String[] barColors = new String[] { "#78c750", "#ffc000", "#e15151" };
    /**
     * Start/end pairs for gradient bars: row i uses entries (i % 3) * 2 and (i % 3) * 2 + 1, so
     * the three pairs repeat every three rows.
     */
    private String[] gradientColors = new String[] { "#cc1db299", "#cc24d08a", "#ccfb9b27", "#ccffc646",
            "#ccf85346", "#ccf99e75" };

    public FirstPageHorizontalBarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FirstPageHorizontalBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        leftOffset = DensityUtils.dpToPx(context, 71);
        rightOffset = DensityUtils.dpToPx(context, 64);
        labelGap = DensityUtils.dpToPx(context, 15);
        screenWidth = dm.widthPixels;
        // Space left for bars after the 71dp label column, the 64dp value column and a 25dp
        // margin; it follows the screen width, not the measured view width.
        barMaxWidth = screenWidth - leftOffset - rightOffset - DensityUtils.dpToPx(context, 25);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HorizonalBarView, defStyle, 0);
        // Only attributes present in the XML are visited, so the defaults are set first and an
        // unset attribute keeps its default.
        leftLabelSize = DensityUtils.spToPx(context, 12);
        rightLabelSize = DensityUtils.spToPx(context, 11);
        barHeight = DensityUtils.dpToPx(context, 13);
        leftLabelColor = Color.parseColor("#999999");
        rightLabelColor = Color.parseColor("#999999");
        verticalMargin = DensityUtils.dpToPx(context, 28);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.HorizonalBarView_leftLabelSize) {
                leftLabelSize = typedArray.getDimensionPixelSize(index, DensityUtils.spToPx(context, 12));
            } else if (index == R.styleable.HorizonalBarView_rightLabelSize) {
                rightLabelSize = typedArray.getDimensionPixelSize(index, DensityUtils.spToPx(context, 11));
            } else if (index == R.styleable.HorizonalBarView_barHeight) {
                barHeight = typedArray.getDimensionPixelSize(index, DensityUtils.dpToPx(context, 13));
            } else if (index == R.styleable.HorizonalBarView_leftLabelColor) {
                leftLabelColor = typedArray.getColor(index, Color.parseColor("#999999"));
            } else if (index == R.styleable.HorizonalBarView_rightLabelColor) {
                rightLabelColor = typedArray.getColor(index, Color.parseColor("#999999"));
            } else if (index == R.styleable.HorizonalBarView_verticalMargin) {
                verticalMargin = typedArray.getDimensionPixelSize(index, DensityUtils.dpToPx(context, 28));
            } else if (index == R.styleable.HorizonalBarView_isGradient) {
                isGradient = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();
    }

    @Override
    public void setMainData(ChartData param) {
        mainData = param;
        if (mainData == null) {
            return;
        }
        // onDraw reads the bottom labels by the same index, so they must hold at least as many
        // entries as the values.
        itemCount = mainData.getValues().size();
        maxValue = -1;
        for (int i = 0; i < itemCount; i++) {
            int tmpValue = (int) mainData.getValues().get(i);
            if (tmpValue > maxValue) {
                maxValue = tmpValue;
            }
        }
        // Paints are built only once data arrives; onDraw returns before using them while mainData
        // is null.
        initPaints();
    }

    @Override
    public void isSameColorWhenSameHeight() {

    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        leftLabelPaint = new Paint();
        leftLabelPaint.setAntiAlias(true);
        leftLabelPaint.setColor(leftLabelColor);
        leftLabelPaint.setTextSize(leftLabelSize);
        leftLabelPaint.setTextAlign(Paint.Align.LEFT);

        rightLabelPaint = new Paint();
        rightLabelPaint.setAntiAlias(true);
        rightLabelPaint.setColor(rightLabelColor);
        rightLabelPaint.setTextSize(rightLabelSize);
        rightLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Starts from the screen width: an AT_MOST spec can only shrink it, EXACTLY replaces it, and
     * an unspecified spec keeps it.
     */
    private int measureWidth(int MeasureSpec) {
        int result = screenWidth;
        result = resolveSpecSize(MeasureSpec, result);
        return result;
    }

    /**
     * getDefaultSize takes the spec size for AT_MOST and EXACTLY and the suggested minimum only
     * when unspecified, so the height comes from the parent, not from the item count.
     */
    private int measureHeight(int MeasureSpec) {
        int result = getSuggestedMinimumHeight();
        result = getDefaultSize(result, MeasureSpec);
        return result;
    }

    private int resolveSpecSize(int measureSpec, int contentSize) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = contentSize;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = getMeasuredHeight();
        if (mainData == null) {
            return;
        }
        // Top of the first bar, which centres the block of bars and gaps in the view: a 300px view
        // with 3 bars of 13px and 28px gaps gives (300 - 39 - 56) / 2 = 102.
        int startY = (viewHeight - (itemCount * barHeight) - (itemCount - 1) * verticalMargin) / 2;

        for (int i = 0; i < itemCount; i++) {
            // Bottom of bar i; with the numbers above, bar 0 ends at 115 and bar 1 at 26 + 28 +
            // 102 = 156.
            int itemBottom = ((i + 1) * barHeight + i * verticalMargin + startY);
            // Both text baselines sit 3px above the bar bottom so the labels line up with the bar.
            int labelY = itemBottom - 3;
            canvas.drawText(mainData.getBottomLabels().get(i), 0, labelY, leftLabelPaint);

            int effectiveValue = (int) mainData.getValues().get(i);
            String rightValue = Integer.toString(mainData.getValues().get(i));
            float effectiveWidth = 0;

            // With a largest value of zero or below there is no scale, so only the value text is
            // drawn and the bar is skipped.
            if (maxValue <= 0) {
                canvas.drawText(rightValue + StringResources.getString(R.string.ren), leftOffset,
                        itemBottom - (barHeight - rightLabelSize) / 2, rightLabelPaint);
                continue;
            } else {
                // Bar length in proportion to maxValue: a value of 50 with maxValue 200 and
                // barMaxWidth 600 gives 150px.
                effectiveWidth = effectiveValue * barMaxWidth / maxValue;
            }

            float barTop = i * (barHeight + verticalMargin) + startY;
            float barLeft = leftOffset;
            float barRight = leftOffset + effectiveWidth;
            float barBottom = itemBottom;
            if (isGradient) {
                // The shader is rebuilt for each row because each row can use a different color
                // pair; past its ends CLAMP repeats the edge colors.
                barPaint.setShader(new LinearGradient(0, 0, effectiveWidth, barHeight, Color
                        .parseColor(gradientColors[(i % 3) * 2]), Color.parseColor(gradientColors[(i % 3) * 2 + 1]),
                        Shader.TileMode.CLAMP));
            } else {
                barPaint.setColor(Color.parseColor(barColors[i % 3]));
            }
            canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);

            // A zero-length bar leaves its value text at the bar start; otherwise the text follows
            // the bar end after labelGap.
            float rightLabelLeft = effectiveWidth == 0 ? leftOffset : leftOffset + effectiveWidth + labelGap;
            canvas.drawText(rightValue + StringResources.getString(R.string.ren), rightLabelLeft, labelY,
                    rightLabelPaint);
        }

    }
}
