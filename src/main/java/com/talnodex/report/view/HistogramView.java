/*
 * Draws a bar chart whose bars animate toward new values, with an optional grid, labels above each
 * bar, rotated labels below, and a dashed average line. setData divides each value by the given
 * maximum to get a fraction and stores the results as targets. It then either shows them at once
 * or lets animationRunnable step the drawn fractions toward them every 20 ms. onDraw paints the
 * grid, bars, head labels, bottom labels and average line in that order, and every pass uses the
 * same slot geometry from getItemLeft, getBarLeft and getBarTop. When the view is not hardware
 * accelerated, each pass skips slots left of the screen and stops at the first slot past its right
 * edge.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图
 */
public class HistogramView extends View {
    public static final String TAG = HistogramView.class.getSimpleName();

    /**
     * Fallback gradient colours, used by readAttributes and by setData when HistogramData gives 0
     * for a colour.
     */
    private static final int DEFAULT_BAR_START_COLOR = Color.parseColor("#f85346");
    private static final int DEFAULT_BAR_END_COLOR = Color.parseColor("#f99e75");

    //region 绘图变量
    private int backgroundColor; //背景颜色
    /**
     * Gap between the view's top and the y that a bar at fraction 1 reaches; getBarTop and
     * drawAvgLine map fractions 0..1 onto barHeight..topMargin.
     */
    private int topMargin; //正常绘图区距离图表区上边距
    private int bottomLabelHeight; //底部标签高度
    /**
     * Y of the bars' shared bottom edge measured from the view's top, so it includes topMargin;
     * the measured height is this plus bottomLabelHeight.
     */
    private int barHeight; //柱子区域高度

    private boolean barRounded; //柱子是否为圆角

    private int barWidth; //柱子宽度
    /**
     * Gap placed before each bar inside its slot; one slot is barSideMargin + barWidth wide.
     */
    private int barSideMargin; //两个柱子间距

    private boolean showBarHeadLabels; //是否显示柱子头顶区域的标签
    private int barHeadLabelsSize; //柱子头顶区域标签大小
    private int barHeadLabelsColor; //柱子头顶区域标签颜色
    private int barHeadLabelsToBarMargin; //头顶区域标签到对应柱子的间距

    private boolean barBackgroundLinearColor; //柱子背景色是否允许过渡色
    private int barBackgroundStartColor; //柱子背景色起始颜色
    private int barBackgroundEndColor; //柱子背景色终止颜色
    /**
     * When true, every bar's gradient spans topMargin to barHeight, so all bars show the same
     * colour at a given y; when false, each gradient is stretched over its own bar's height.
     */
    private boolean sameColorWhenSameHeight; //当高度相等时是否颜色相同

    private boolean showBackgroundGrid; //显示背景网格
    private int gridLineColor; //网格颜色

    private boolean showAvgLine; //显示平均线
    private int avgLineColor; //平均线颜色

    private int bottomLabelsSize; //底部柱子标签大小
    private int bottomLabelsColor; //底部柱子标签颜色
    /**
     * Degrees passed to Canvas.rotate for each bottom label; positive turns clockwise on screen,
     * so the -45 default turns counter-clockwise.
     */
    private int bottomLabelsAngle; //底部标签与水平线夹角
    private int bottomLabelsToBarMargin; //底部标签离柱子的间距

    /**
     * leftPadding shifts slot 0 to the right; rightPadding only adds to the measured width.
     */
    private int leftPadding;
    private int rightPadding;

    /**
     * Stored by onMeasure; viewWidth is the length of the average line.
     */
    private int viewWidth;
    private int viewHeight;

    private TextPaint headLabelPaint;
    private Paint gridPaint;
    private TextPaint bottomLabelPaint;
    /**
     * Created lazily by getHistogramPaint and shared by every bar, so a shader set on it stays in
     * place for later bars and frames.
     */
    Paint histogramPaint;

    private Paint avgTextPaint;
    private Paint avgLinePaint;

    //endregion

    private List<Float> currentValues = new ArrayList<>();
    /**
     * Normalized targets (value / maxValue) built by setData; null until the first setData.
     */
    private List<Float> targetValues;

    private List<String> bottomLabels;
    private List<String> headLabels;

    /**
     * Divisor for every value and for the average; setData never leaves it at 0.
     */
    private double maxValue;
    /**
     * Raw average in the same unit as the values; drawAvgLine divides it by maxValue.
     */
    private double avgValue;

    private int highlightIndex;
    private int pressedIndex;

    /**
     * Average-line dashes: 6 dp on, 3 dp off, phase 1 px. Field initializers run after super(), so
     * getContext() is already set here.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{DensityUtil.dpToPx(getContext(), 6.0F), DensityUtil.dpToPx(getContext(), 3.0F)}, 1);

    private HistogramItemClickListener itemClickListener;

    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomLabelsAngle = 0;
        bottomLabels = new ArrayList<>();
        highlightIndex = -1;
        pressedIndex = -1;
        avgValue = 0;
        headLabels = new ArrayList<>();
        // initPaints must come after readAttributes because it copies the colours and sizes read
        // there into the paints.
        readAttributes(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public HistogramView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    /**
     * 线性渐变实现
     */
    public void setBarBackgroundStartColor(@ColorInt int color) {
        // This only shows when barBackgroundLinearColor is on. setData replaces both gradient
        // colours, so call it after setData.
        this.barBackgroundStartColor = color;
        postInvalidate();
    }

    /**
     * 线性渐变实现
     */
    public void setBarBackgroundEndColor(@ColorInt int color) {
        // The end colour is painted at the top of each gradient rect and the start colour at its
        // bottom; setData replaces this value too.
        this.barBackgroundEndColor = color;
        postInvalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Each attribute falls back to a default, converted from dp through dpToPx, when neither
        // the XML nor the style sets it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HistogramView, defStyle, 0);
        try {
            backgroundColor = ta.getColor(R.styleable.HistogramView_backgroundColor, Color.parseColor("#ffffff"));
            topMargin = ta.getDimensionPixelOffset(R.styleable.HistogramView_topMargin, dpToPx(20));
            barHeight = ta.getDimensionPixelOffset(R.styleable.HistogramView_barHeight, dpToPx(143));
            barRounded = ta.getBoolean(R.styleable.HistogramView_isBarRounded, false);

            barWidth = ta.getDimensionPixelOffset(R.styleable.HistogramView_barWidth, dpToPx(13));
            barSideMargin = ta.getDimensionPixelOffset(R.styleable.HistogramView_barSideMargin, dpToPx(11));

            showBarHeadLabels = ta.getBoolean(R.styleable.HistogramView_isShowBarHeadLabels, true);
            barHeadLabelsSize = ta.getDimensionPixelOffset(R.styleable.HistogramView_barHeadLabelsSize, dpToPx(11));
            barHeadLabelsToBarMargin = ta.getDimensionPixelOffset(R.styleable.HistogramView_barHeadLabelsToBarMargin, dpToPx(5));
            barBackgroundLinearColor = ta.getBoolean(R.styleable.HistogramView_isBarBackgroundSupportLinearColor, false);
            barBackgroundStartColor = ta.getColor(R.styleable.HistogramView_barBackgroundStartColor, DEFAULT_BAR_START_COLOR);
            barBackgroundEndColor = ta.getColor(R.styleable.HistogramView_barBackgroundEndColor, DEFAULT_BAR_END_COLOR);
            barHeadLabelsColor = ta.getColor(R.styleable.HistogramView_barHeadLabelsColor, Color.parseColor("#999999"));
            barHeadLabelsColor = ta.getColor(R.styleable.HistogramView_barHeadLabelsColor, Color.parseColor("#999999"));
            showBackgroundGrid = ta.getBoolean(R.styleable.HistogramView_isShowBackgroundGrid, true);
            gridLineColor = ta.getColor(R.styleable.HistogramView_gridLineColor, Color.parseColor("#d6d6d6"));
            showAvgLine = ta.getBoolean(R.styleable.HistogramView_isShowAvg, true);
            avgLineColor = ta.getColor(R.styleable.HistogramView_avgLineColor, Color.parseColor("#d2d0d0"));

            bottomLabelHeight = ta.getDimensionPixelOffset(R.styleable.HistogramView_bottomLabelHeight, dpToPx(37));
            bottomLabelsSize = ta.getDimensionPixelOffset(R.styleable.HistogramView_bottomLabelsSize, dpToPx(10));
            bottomLabelsColor = ta.getColor(R.styleable.HistogramView_bottomLabelsColor, Color.parseColor("#999999"));
            bottomLabelsAngle = ta.getInteger(R.styleable.HistogramView_bottomLabelsAngle, -45);
            bottomLabelsToBarMargin = ta.getDimensionPixelOffset(R.styleable.HistogramView_bottomLabelsToBarMargin, dpToPx(0));

            leftPadding = ta.getDimensionPixelOffset(R.styleable.HistogramView_leftPadding, dpToPx(4));
            rightPadding = ta.getDimensionPixelOffset(R.styleable.HistogramView_rightPadding, dpToPx(15));
        } finally {
            // The finally block recycles the TypedArray even when a lookup throws.
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private void initPaints(Context context) {
        setBackgroundColor(backgroundColor);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridLineColor);
        gridPaint.setStyle(Paint.Style.FILL);

        bottomLabelPaint = new TextPaint();
        bottomLabelPaint.setAntiAlias(true);
        bottomLabelPaint.setColor(bottomLabelsColor);
        bottomLabelPaint.setTextSize(bottomLabelsSize);
        bottomLabelPaint.setTextAlign(Paint.Align.RIGHT);

        headLabelPaint = new TextPaint();
        headLabelPaint.setAntiAlias(true);
        headLabelPaint.setColor(barHeadLabelsColor);
        headLabelPaint.setTextSize(barHeadLabelsSize);
        // Centre alignment puts each head label's middle on the x that drawHeadLabels passes,
        // which is the bar centre.
        headLabelPaint.setTextAlign(Paint.Align.CENTER);


        avgLinePaint = new Paint();
        avgLinePaint.setAntiAlias(true);
        avgLinePaint.setColor(avgLineColor);
        avgLinePaint.setStrokeWidth(2);
        avgLinePaint.setStyle(Paint.Style.STROKE);
        // Stroke style is what lets the dash effect show on the path drawn by drawAvgLine.
        avgLinePaint.setPathEffect(dashEffect);

        avgTextPaint = new Paint();
        avgTextPaint.setAntiAlias(true);
        avgTextPaint.setColor(Color.parseColor("#ff5e5c"));
        avgTextPaint.setStrokeWidth(2);
        avgTextPaint.setTextAlign(Paint.Align.RIGHT);
        avgTextPaint.setTextSize(dpToPx(12));
    }


    public void setHistogramItemClickListener(HistogramItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces labels, average and colours, then stores each value as value / maxValue. Example:
     * maxValue 80 with values 20, 80, 100 gives 0.25, 1.0 and 1.25. A fraction above 1 draws above
     * topMargin, because getBarTop only clamps at barHeight. getValues must not be null, since the
     * for-each loop would throw. The label lists are kept as given, so later changes to them show
     * on the next redraw.
     */
    public void setData(HistogramData histogramData, boolean animated) {
        this.bottomLabels = histogramData.getBottomLabels();
        this.headLabels = histogramData.getHeadLabels();
        this.avgValue = histogramData.getAvgValue();
        targetValues = new ArrayList<>();
        // A colour of 0 counts as unset, so fully transparent black cannot be chosen through
        // HistogramData.
        int startColor = histogramData.getBarStartColor() == 0 ? DEFAULT_BAR_START_COLOR : histogramData.getBarStartColor();
        int endColor = histogramData.getBarEndColor() == 0 ? DEFAULT_BAR_END_COLOR : histogramData.getBarEndColor();
        this.barBackgroundStartColor = startColor;
        this.barBackgroundEndColor = endColor;
        double maxValue = histogramData.getMaxValue();
        // A maximum of 0 becomes 1 so the division stays finite; the values are then drawn at
        // their raw size as fractions.
        if (Double.compare(maxValue, 0) == 0) {
            maxValue = 1;
        }
        this.maxValue = maxValue;

        for (Double value : histogramData.getValues()) {
            targetValues.add((float) (value / maxValue));
        }
        if (animated) {
            // Resizes currentValues to the new count without touching existing entries. Bars that
            // already exist animate from their old height, and new bars grow from 0. Example: with
            // 3 bars shown and 5 new values, two zeros are appended; with 5 shown and 3 new, the
            // last two are dropped.
            if (currentValues.isEmpty() || currentValues.size() < targetValues.size()) {
                int len = targetValues.size() - currentValues.size();
                for (int i = 0; i < len; i++) {
                    currentValues.add(0.0F);
                }
            } else if (currentValues.size() > targetValues.size()) {
                int len = currentValues.size() - targetValues.size();
                for (int i = 0; i < len; i++) {
                    currentValues.remove(currentValues.size() - 1);
                }
            }
            // setMinimumWidth also requests a layout, so onMeasure recomputes the width for the
            // new item count.
            setMinimumWidth(2);
            // Removing any pending frame first keeps a single animation chain running.
            removeCallbacks(animationRunnable);
            post(animationRunnable);
        } else {
            // After this, currentValues and targetValues are the same list; the next setData
            // builds a fresh targetValues.
            currentValues = targetValues;
            setMinimumWidth(2);
            postInvalidate();
        }
    }

    /**
     * Each frame moves every fraction 0.02 toward its target and snaps it to the target once it is
     * within 0.02. The frame reschedules itself after 20 ms whenever anything moved. Example:
     * going from 0 to 0.5 takes about 25 frames, roughly half a second. The snapping frame also
     * sets needNewFrame, so one last frame runs, finds nothing to move and stops. The loop reads
     * both lists up to targetValues.size(), so it depends on setData having matched their sizes.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;

            for (int i = 0; i < targetValues.size(); i++) {
                if (currentValues.get(i) < targetValues.get(i)) {
                    currentValues.set(i, currentValues.get(i) + 0.02F);
                    needNewFrame = true;
                } else if (currentValues.get(i) > targetValues.get(i)) {
                    currentValues.set(i, currentValues.get(i) - 0.02F);
                    needNewFrame = true;
                }

                if (Math.abs(targetValues.get(i) - currentValues.get(i)) < 0.02F) {
                    currentValues.set(i, targetValues.get(i));
                }
            }

            if (needNewFrame) {
                postDelayed(this, 20);
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // The culling in each draw pass below runs only when this same isHardwareAccelerated()
        // check is false.
        if (!isHardwareAccelerated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Screen x of the view's left edge; each pass adds it to a slot x and compares against 0
        // and the display width.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int screenWith = getScreenWidth(getContext());
        if (showBackgroundGrid) {
            drawGridLines(canvas, location, screenWith);
        }

        drawBars(canvas, location, screenWith);

        if (showBarHeadLabels) {
            drawHeadLabels(canvas, location, screenWith);
        }

        drawBottomLabels(canvas, location, screenWith);
        if (showAvgLine) {
            drawAvgLine(canvas);
        }

    }

    //region 绘制区域

    private void drawGridLines(Canvas canvas, int[] location, int screenWith) {
        // Draws six horizontal lines spaced a fifth of barHeight apart. Example: with barHeight
        // 500 they sit at 0, 100, …, 500. The last one, at the bars' bottom edge, uses a separate
        // colour, and gridLineColor is restored afterwards.
        float startY = 0;

        float gridHeight = barHeight * 1.0f / 5;
        for (float i = 0; i < 6; i++) {
            if (i == 5) {
                gridPaint.setColor(Color.parseColor("#bbbbbb"));
            }
            canvas.drawLine(0, startY,
                    getMeasuredWidth(), startY, gridPaint);
            if (i == 5) {
                gridPaint.setColor(gridLineColor);
            }
            startY += gridHeight;
        }
        // A left border, then vertical dividers that start at bar 0's right edge and repeat every
        // two slots. Example: with a 24 px slot and bar 0 ending at 28, dividers fall at 28, 76,
        // 124 and so on.
        canvas.drawLine(0, 0, 0, barHeight, gridPaint);
        int gripWidth = getBarRight(0);
        float startX = gripWidth;
        gripWidth = getItemWidth() * 2;
        while (startX < getMeasuredWidth()) {
            if (!isHardwareAccelerated()) {
                if (location[0] + startX < 0f) {
                    // Off-screen dividers on the left still advance x so the spacing stays
                    // aligned.
                    startX += gripWidth;
                    continue;
                }
                if (location[0] + startX > screenWith) {
                    Log.d(TAG, "drawGridDividerItems out of showing area not to draw");
                    break;
                }
            }
            canvas.drawLine(startX, 0, startX, barHeight, gridPaint);
            startX += gripWidth;
        }
    }


    private void drawHeadLabels(Canvas canvas, int[] location, int screenWith) {
        if (headLabels == null || headLabels.isEmpty()) {
            return;
        }
        for (int i = 0; i < headLabels.size(); i++) {
            // Bar centre x, used both for culling and as the text x.
            int barCenterX = (int) (getBarLeft(i) + barWidth * 0.5f);
            if (!isHardwareAccelerated()) {
                if (location[0] + barCenterX < 0) {
                    continue;
                }

                if (location[0] + barCenterX > screenWith) {
                    Log.d(TAG, "drawHistogramLabelItems out of showing area not to draw");
                    break;
                }
            }
            // getBarTop reads currentValues at the same index, so headLabels must not be longer
            // than the values. The labels also follow the bars while they animate.
            int barTopY = getBarTop(i);
            String labelText = headLabels.get(i);
            Rect textBounds = new Rect();
            headLabelPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
            Paint.FontMetrics fontMetrics = headLabelPaint.getFontMetrics();
            float textHeight = textBounds.height();
            // This baseline offset centres the text vertically in a box textHeight tall. That box
            // ends barHeadLabelsToBarMargin above the bar top.
            int baseline = (int) (textHeight / 2.0f + (fontMetrics.descent - fontMetrics.ascent) / 2.0f - fontMetrics.descent);
            canvas.drawText(labelText, barCenterX, barTopY - barHeadLabelsToBarMargin - textHeight + baseline, headLabelPaint);
        }
    }

    private void drawBars(Canvas canvas, int[] location, int screenWith) {
        // One Rect is reused for every bar.
        Rect leftRect = new Rect();
        if (currentValues == null || currentValues.isEmpty()) {
            return;
        }
        for (int i = 0; i < currentValues.size(); i++) {
            int left = getBarLeft(i);
            if (!isHardwareAccelerated()) {
                if (location[0] + left < 0) {
                    continue;
                }

                if (location[0] + left > screenWith) {
                    Log.d(TAG, "drawHistogramItems out of showing area not to draw");
                    break;
                }
            }
            int top = getBarTop(i);
            int right = getBarRight(i);

            // Each bar runs from its animated top down to the shared bottom edge at barHeight.
            leftRect.set(left, top, right, barHeight);

            //如果需要颜色与高度相对应的，重新设置
            RectF bgRectF = new RectF();
            // bgRectF only sets the gradient's extent; the drawn area is always leftRect.
            if (isSameColorWhenSameHeight()) {
                bgRectF.set(left, topMargin, right, barHeight);
            } else {
                bgRectF.set(left, top, right, barHeight);
            }

            Paint paint = getHistogramPaint();
            // Without the gradient flag the shared paint keeps its solid fill colour.
            if (barBackgroundLinearColor) {
                //线性渐变实现
                LinearGradient linear = new LinearGradient(bgRectF.left, bgRectF.top, bgRectF.right, bgRectF.bottom, barBackgroundEndColor, barBackgroundStartColor, Shader.TileMode.REPEAT);
                paint.setShader(linear);
            }
            canvas.drawRect(leftRect, paint);
        }
    }

    private void drawAvgLine(Canvas canvas) {
        // Uses the same mapping as getBarTop but without the clamp or the animation, so the line
        // sits at the final average at once. Example: topMargin 20, barHeight 143, average 40 of
        // 80 gives 20 + (int)(0.5 × 123) = 81.
        double ratio = avgValue / maxValue;
        if (!currentValues.isEmpty()) {
            Path path = new Path();
            float y = topMargin + (int) ((1 - ratio) * (barHeight - topMargin));
            path.moveTo(0, y);
            int x = getViewWidth();
            path.lineTo(x, y);
            canvas.drawPath(path, avgLinePaint);
        }
    }

    private void drawBottomLabels(Canvas canvas, int[] location, int screenWith) {

        if (bottomLabels == null || bottomLabels.isEmpty()) {
            return;
        }

        canvas.save();
        // Moves the origin to bar 0's centre x, just below the bars' bottom edge; each loop step
        // then shifts it one slot to the right.
        canvas.translate(getBarLeft(0) + barWidth / 2, barHeight + bottomLabelsToBarMargin);
        for (int i = 0; i < bottomLabels.size(); i++) {
            if (!isHardwareAccelerated()) {
                int labelLeft = getBarLeft(i);
                if (location[0] + labelLeft < 0) {
                    // Skipped labels still shift the origin so that later labels stay under their
                    // own bars.
                    canvas.translate(getItemWidth(), 0);
                    continue;
                }

                if (labelLeft + location[0] > screenWith) {
                    Log.d(TAG, "drawBottomLabelItems out of showing area not to draw");
                    break;
                }
            }
            String labelText = bottomLabels.get(i);
            // The layout width is text size × character count, and end ellipsizing uses a width of
            // four text sizes. Example: 10 px text with 6 characters gives a 60 px layout and a 40
            // px ellipsized width.
            StaticLayout staticLayout = new StaticLayout(labelText, 0, labelText.length(), bottomLabelPaint, bottomLabelsSize * labelText.length(),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true, TextUtils.TruncateAt.END, bottomLabelsSize * 4);
            // Rotation is about the current origin and is undone before the translate, so the next
            // step stays horizontal.
            canvas.rotate(bottomLabelsAngle, 0, 0);
            staticLayout.draw(canvas);
            canvas.rotate(-bottomLabelsAngle, 0, 0);
            canvas.translate(getItemWidth(), 0);
        }
        // Restoring clears every translation, so drawAvgLine, which runs next, draws in view
        // coordinates.
        canvas.restore();
    }
    //endregion

    private Paint getHistogramPaint() {
        if (histogramPaint == null) {
            histogramPaint = new Paint();
            histogramPaint.setAntiAlias(true);
            histogramPaint.setStyle(Paint.Style.FILL);
            histogramPaint.setColor(Color.parseColor("#ff8745"));
        }
        return histogramPaint;
    }

    public void setAvgValue(double avgValue) {
        // Only stores the value. It shows on the next redraw, and setData overwrites it.
        this.avgValue = avgValue;
    }

    //region 获得区域位置
    private int getItemCount() {
        // Counts bars from currentValues, which already has the new size after an animated
        // setData.
        return currentValues == null ? 0 : currentValues.size();
    }

    private int getItemWidth() {
        return barSideMargin + barWidth;
    }

    private int getBarLeft(int index) {
        // Example: leftPadding 4, barSideMargin 11, barWidth 13 give a 24 px slot; bar 0 spans
        // 15–28 and bar 1 spans 39–52.
        return getItemLeft(index) + barSideMargin;
    }

    private int getBarRight(int index) {
        // The right edge equals the next slot's left edge, which is barLeft + barWidth.
        return getItemLeft(index + 1);
    }

    private int getItemLeft(int index) {
        return leftPadding + getItemWidth() * index;
    }

    private int getBarTop(int index) {
        int startY = topMargin;
        float barByHeight = (barHeight - topMargin);
        // Maps fraction f to topMargin + (1 - f) × (barHeight - topMargin), capped at barHeight so
        // a negative fraction draws with zero height. Example: topMargin 20, barHeight 143, f 0.25
        // gives (int) 92.25 = 92, so the top is at 112.
        return Math.min((int) ((1f - currentValues.get(index)) * barByHeight) + startY, barHeight);
    }
    //endregion


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    protected int getViewWidth() {
        return viewWidth;
    }

    protected int getViewHeight() {
        return viewHeight;
    }

    private int measureWidth(int measureSpec) {
        // The preferred width covers every slot plus both paddings but is never less than the
        // screen width. Example: 20 bars × 24 + 4 + 15 = 499 on a 1080 px screen gives 1080.
        return measureSize(measureSpec, Math.max(getItemCount() * getItemWidth() + leftPadding + rightPadding, getScreenWidth(getContext())));
    }

    private int measureHeight(int measureSpec) {
        // Preferred height is the bar area plus the strip for the bottom labels.
        return measureSize(measureSpec, bottomLabelHeight + barHeight);
    }

    private int measureSize(int measureSpec, int value) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        // AT_MOST caps the preferred size, EXACTLY uses the parent's size, and UNSPECIFIED takes
        // the preferred size as is.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(value, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = value;
        }
        return result;
    }

    /**
     * Mutable holder passed to setData; values are copied into normalized fractions there, while
     * the label lists are kept as given.
     */
    public static class HistogramData {
        private List<String> headLabels;
        private List<Double> values;

        private List<String> bottomLabels;

        private double maxValue;

        private double avgValue;

        /**
         * 0 means the default colour is used.
         */
        private int barStartColor;
        private int barEndColor;

        public double getAvgValue() {
            return avgValue;
        }

        public void setAvgValue2(double avgValue) {
            this.avgValue = avgValue;
        }

        public int getBarStartColor() {
            return barStartColor;
        }

        public void setBarStartColor(int barStartColor) {
            this.barStartColor = barStartColor;
        }

        public int getBarEndColor() {
            return barEndColor;
        }

        public void setBarEndColor(int barEndColor) {
            this.barEndColor = barEndColor;
        }

        public List<String> getHeadLabels() {
            return headLabels;
        }

        public void setHeadLabels(List<String> headLabels) {
            this.headLabels = headLabels;
        }

        public List<Double> getValues() {
            return values;
        }

        public void setValues(List<Double> values) {
            this.values = values;
        }

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }

        public List<String> getBottomLabels() {
            return bottomLabels;
        }

        public void setBottomLabels(List<String> bottomLabels) {
            this.bottomLabels = bottomLabels;
        }
    }

    public interface HistogramItemClickListener {
    }

    private boolean isSameColorWhenSameHeight() {
        return sameColorWhenSameHeight;
    }

    public void setSameColorWhenSameHeight(boolean sameColorWhenSameHeight) {
        this.sameColorWhenSameHeight = sameColorWhenSameHeight;
    }

    int getScreenWidth(Context context) {
        // Width in pixels of the default display. It is the lower bound for the measured width and
        // the right edge used for culling.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    int dpToPx(float dp) {
        // Rounds dp × density to the nearest pixel: 13 dp at density 2.75 is 35.75 + 0.5 = 36.25,
        // which becomes 36.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
