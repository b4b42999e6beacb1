/*
 * Draws an animated vertical bar chart whose bars grow upward from a shared baseline, with
 * optional top labels, labels above each bar, bottom text labels that may be rotated, a background
 * grid, grey filler bars and colored dashed reference lines. The constructor reads XML attributes
 * once, then initPaints builds only the paints those attributes switch on, so flags such as
 * isShowTopLabels decide whether a paint exists at all. setMainData turns percentages into ratios,
 * measures label text, resizes currentRatios to match targetRatios and starts animationRunnable.
 * That runnable steps currentRatios toward targetRatios and invalidates until they meet, while
 * onDraw renders from currentRatios, the measured label sizes and barStartOffset. onMeasure makes
 * the view at least as wide as the screen, growing with the number of bottom labels.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 柱状图显示
 * <pre>
 * 柱状图只支持纯色
 * 仅仅支持文本标签
 * </pre>
 */
public class BarView extends View implements ChartDataView {
    /**
     * Display width in pixels, read once in the constructor. measureWidth asks for at least this
     * much, and onDraw paints filler background bars only when the measured width equals it.
     */
    private int screenWidth;
    private int backgroundColor;
    private int middleBackgroundColor;
    private Paint backgroundPaint;
    private Paint barForegroundPaint;
    private Paint barBackgroundPaint;
    private Paint gridPaint;

    //============start==========顶部日期标签===================//
    private boolean isShowTopLabels;
    private int topLabelsSize;
    private int topLabelsColor;
    private int topLabelsToBarMargin;
    private Paint topLabelPaint;
    /**
     * Tallest bounds height among the top label texts. It is only ever raised, never reset, so it
     * keeps the largest value seen across calls.
     */
    private int topLabelHeight;
    /**
     * Largest absolute bounds bottom (the part below the baseline) among the top labels. onDraw
     * subtracts it so descenders stay inside the label area.
     */
    private int topLabelBottom;
    //============end==========顶部日期标签===================//

    private int topMargin;
    private int bottomMargin;
    private Rect backgroundRect;

    //============start==========底部日期/组文本标签===================//
    private int bottomLabelsSize;
    private int bottomLabelsColor;
    private int bottomLabelsToBarMargin;
    private Paint bottomLabelPaint;
    /**
     * Descent of the bottom label sample; unrotated bottom labels put their baseline this far
     * above bottomMargin.
     */
    private int bottomLabelBottom;
    /**
     * Vertical space kept below the bars for bottom labels, added by measureHeight. It starts at 5
     * and is replaced by the rotated-label formula or raised to the sample height.
     */
    private int bottomLabelSpace;
    /**
     * Bounds height of the measured bottom label sample; rotated labels use it to work out
     * backSpace in onDraw.
     */
    private int bottomLabelMaxHeight;
    //============end==========底部日期/组文本标签===================//

    //============start==========柱子背景/柱子头部标签===================//
    private boolean isShowBarBackgroundColor;
    private boolean isShowBarHeadLabels;
    private int barHeadLabelsSize;
    private int barHeadLabelsColor;
    private int barHeadLabelsToAcBarMargin;
    private int barHeadLabelsToBarMargin;
    private Paint barHeadLabelPaint;
    /**
     * Tallest head label height; onDraw subtracts it from barHeight so a full bar leaves room for
     * its label.
     */
    private int barHeadLabelHeight;
    private int barHeadLabelBottom;
    //============end==========柱子背景/柱子头部标签===================//

    private int barBackgroundColor;
    private int barForegroundColor;
    private int barWidth;
    /**
     * Drawable height for a 100% bar, recomputed at the start of every onDraw.
     */
    private int barMaxHeight;
    private int barHeight;
    private int barSideMargin;
    private Rect barRect;
    private RectF roundRect;
    private Boolean isBarRounded = false;
    /**
     * Corner radii in Path.addRoundRect order (top-left, top-right, bottom-right, bottom-left, as
     * x/y pairs), so only the two top corners are rounded by 4px.
     */
    private float[] roundRadii;
    private Path roundPath;

    private int horDividLineColor;
    private Paint dividerPaint;
    private Path linePath;
    private PathEffect dashEffect;

    /**
     * X of the first bar's left edge. It is 0 until setMainData sets it to barSideMargin, and it
     * moves right when the first rotated bottom label is wider than one bar pitch.
     */
    private int barStartOffset;

    private ArrayList<String> bottomTexts;
    private ArrayList<String> topTexts;
    /**
     * One entry per bar, stored as 1 - percentage/100, so 0 is a full bar and 1 an empty one; 75%
     * becomes 0.25.
     */
    private ArrayList<Float> targetRatios = new ArrayList<>();
    /**
     * Maps a reference line's ratio (same 1 - percentage/100 form) to its color. Two items with
     * the same percentage share one key, and the later color wins.
     */
    private HashMap<Float, Integer> lineColors;

    private int dividerLineNum;

    private int bottomLabelAngle;
    //==================背景九宫格
    private boolean isShowBackgroundGrid;
    private int gridLineColor;

    /**
     * Ratios as currently drawn, moved toward targetRatios by animationRunnable. onDraw draws
     * exactly one bar per entry.
     */
    private ArrayList<Float> currentRatios;

    /**
     * <pre>
     * 构造方法
     * </pre>
     * @param context 上下文
     * @param attrs 属性
     */
    public BarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * <pre>
     * 构造方法
     * </pre>
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认属性
     */
    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starting bottom label metrics, used until setMainData or setBottomTextList measures real
        // text.
        roundPath = new Path();
        bottomLabelBottom = 1;
        bottomLabelSpace = 5;
        bottomLabelMaxHeight = 5;
        bottomTexts = new ArrayList<String>();
        topTexts = new ArrayList<String>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dividerLineNum = 0;
        // Only attributes present in the XML are visited. Absent ones keep the Java field defaults
        // (0 or false), not the fallbacks passed to getColor and getDimensionPixelOffset.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarChart, defStyleAttr, 0);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BarChart_backgroundColor) {
                backgroundColor = a.getColor(attr, Color.parseColor("#ffffff"));
            } else if (attr == R.styleable.BarChart_middleBackgroundColor) {
                middleBackgroundColor = a.getColor(attr, Color.parseColor("#ffffff"));
            } else if (attr == R.styleable.BarChart_topMargin) {
                topMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BarChart_bottomMargin) {
                bottomMargin = a.getDimensionPixelOffset(attr, 0);

            } else if (attr == R.styleable.BarChart_isShowTopLabels) {
                isShowTopLabels = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BarChart_topLabelsSize) {
                topLabelsSize = a.getDimensionPixelOffset(attr, 10);
            } else if (attr == R.styleable.BarChart_topLabelsColor) {
                topLabelsColor = a.getColor(attr, Color.parseColor("#9B9A9B"));
            } else if (attr == R.styleable.BarChart_topLabelsToBarMargin) {
                topLabelsToBarMargin = a.getDimensionPixelOffset(attr, 0);

            } else if (attr == R.styleable.BarChart_bottomLabelsSize) {
                bottomLabelsSize = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BarChart_bottomLabelsColor) {
                bottomLabelsColor = a.getColor(attr, Color.parseColor("#9B9A9B"));
            } else if (attr == R.styleable.BarChart_bottomLabelsToBarMargin) {
                bottomLabelsToBarMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BarChart_bottomLabelsAngle) {
                bottomLabelAngle = a.getInteger(attr, 0);

            } else if (attr == R.styleable.BarChart_isShowBarBackgroundColor) {
                isShowBarBackgroundColor = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BarChart_barBackgroundColor) {
                barBackgroundColor = a.getColor(attr, Color.parseColor("#ffffff"));
            } else if (attr == R.styleable.BarChart_barForegroundColor) {
                barForegroundColor = a.getColor(attr, Color.parseColor("#C2C9D2"));
            } else if (attr == R.styleable.BarChart_barWidth) {
                barWidth = a.getDimensionPixelOffset(attr, 5);
            } else if (attr == R.styleable.BarChart_barHeight) {
                barHeight = a.getDimensionPixelOffset(attr, 20);
            } else if (attr == R.styleable.BarChart_barSideMargin) {
                barSideMargin = a.getDimensionPixelOffset(attr, 5);

            } else if (attr == R.styleable.BarChart_isBarRounded) {
                isBarRounded = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BarChart_horDividLineNum) {
                dividerLineNum = a.getInteger(attr, 0);
            } else if (attr == R.styleable.BarChart_horDividLineColor) {
                horDividLineColor = a.getColor(attr, Color.parseColor("#E0E4E7"));
            } else if (attr == R.styleable.BarChart_isShowBarHeadLabels) {
                isShowBarHeadLabels = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BarChart_barHeadLabelsSize) {
                barHeadLabelsSize = a.getDimensionPixelOffset(attr, 10);
            } else if (attr == R.styleable.BarChart_barHeadLabelsColor) {
                barHeadLabelsColor = a.getColor(attr, Color.parseColor("#9B9A9B"));
            } else if (attr == R.styleable.BarChart_barHeadLabelsToAcBarMargin) {
                barHeadLabelsToAcBarMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BarChart_barHeadLabelsToBarMargin) {
                barHeadLabelsToBarMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BarChart_isShowBackgroundGrid) {//九宫格
                isShowBackgroundGrid = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BarChart_gridLineColor) {
                gridLineColor = a.getColor(attr, Color.parseColor("#E2E2E2"));
            }
        }
        // Recycled only after every attribute is read; the TypedArray must not be used after this.
        a.recycle();
        currentRatios = new ArrayList<>();

        // Must run after the attribute loop, because every paint reads the colors, sizes and show
        // flags set above.
        initPaints();
    }


    private void initPaints() {

        // Colors the whole view; backgroundPaint fills only the band behind the bars in onDraw.
        this.setBackgroundColor(backgroundColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(middleBackgroundColor);

        backgroundRect = new Rect();
        barForegroundPaint = new Paint();
        barForegroundPaint.setAntiAlias(true);
        barForegroundPaint.setColor(barForegroundColor);

        // barBackgroundPaint exists only when this flag is set, and onDraw uses it only under the
        // same flag.
        if (isShowBarBackgroundColor) {
            barBackgroundPaint = new Paint(barForegroundPaint);
            barBackgroundPaint.setColor(barBackgroundColor);
        }

        barRect = new Rect();
        if (isBarRounded) {
            roundRect = new RectF();
            roundRadii = new float[]{4, 4, 4, 4, 0, 0, 0, 0};
        }

        // topLabelPaint exists only when top labels are enabled, so anything that measures top
        // text needs this flag to be set.
        if (isShowTopLabels) {
            //顶部日期标签
            topLabelPaint = new Paint();
            topLabelPaint.setAntiAlias(true);
            topLabelPaint.setColor(topLabelsColor);
            topLabelPaint.setTextSize(topLabelsSize);
            topLabelPaint.setTextAlign(Paint.Align.CENTER);
        }

        //底部日期/组建文本标签
        bottomLabelPaint = new Paint();
        bottomLabelPaint.setAntiAlias(true);
        bottomLabelPaint.setColor(bottomLabelsColor);
        bottomLabelPaint.setTextSize(bottomLabelsSize);
        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (isShowBarHeadLabels) {
            //柱子头部标签
            barHeadLabelPaint = new Paint();
            barHeadLabelPaint.setAntiAlias(true);
            barHeadLabelPaint.setColor(barHeadLabelsColor);
            barHeadLabelPaint.setTextSize(barHeadLabelsSize);
            barHeadLabelPaint.setTextAlign(Paint.Align.CENTER);
        }

        //分割线
        dividerPaint = new Paint();
        dividerPaint.setColor(horDividLineColor);//分割线颜色
        linePath = new Path();
        // Dash pattern of 6dp drawn and 3dp gap, with phase 1, for the reference lines.
        dashEffect = new DashPathEffect(new float[]{DensityUtil.dip2px(getContext(), 6F), DensityUtil.dip2px(getContext(), 3F)}, 1);
        dividerPaint.setPathEffect(dashEffect);

        //背景九宫格
        if (isShowBackgroundGrid) {
            gridPaint = new Paint();
            gridPaint.setColor(gridLineColor);
        }
    }

    @Override
    public void setMainData(ChartData chartData) {
        // A null or empty top list leaves the previous topTexts and their metrics untouched.
        ArrayList<String> topList = chartData.getTopLabels();
        if (topList != null && topList.size() > 0) {
            this.topTexts = topList;
            if (isShowTopLabels) {
                Rect tmpRect = new Rect();
                topLabelBottom = 0;
                // Measures every text and keeps the greatest height and the greatest descent, so
                // mixed labels share one baseline.
                for (String text : topTexts) {
                    topLabelPaint.getTextBounds(text, 0, text.length(), tmpRect);
                    if (topLabelHeight < tmpRect.height()) {
                        topLabelHeight = tmpRect.height();
                    }
                    if (topLabelBottom < Math.abs(tmpRect.bottom)) {
                        topLabelBottom = Math.abs(tmpRect.bottom);
                    }
                }
            }
            // Head labels are measured from the same topTexts, because onDraw draws topTexts above
            // each bar as well.
            if (isShowBarHeadLabels) {
                Rect tmpRect = new Rect();
                barHeadLabelBottom = 0;
                for (String text : topTexts) {
                    barHeadLabelPaint.getTextBounds(text, 0, text.length(), tmpRect);
                    if (barHeadLabelHeight < tmpRect.height()) {
                        barHeadLabelHeight = tmpRect.height();
                    }
                    if (barHeadLabelBottom < Math.abs(tmpRect.bottom)) {
                        barHeadLabelBottom = Math.abs(tmpRect.bottom);
                    }
                }
            }
        }

        ArrayList<String> bottomList = chartData.getBottomLabels();
        if (bottomList != null && bottomList.size() > 0) {
            this.bottomTexts = bottomList;
            Rect tmpRect = new Rect();
            bottomLabelBottom = 0;
            bottomLabelMaxHeight = 0;

            // Starts from a string resource and swaps in any bottom text with more characters,
            // skipping nulls. Only this one sample is measured, so every bottom metric comes from
            // the longest text.
            String temp = StringResources.getString(R.string.yiersan__);
            for (String text : bottomList) {
                if (text != null && text.length() > temp.length()) {
                    temp = text;
                }
            }
            bottomLabelPaint.getTextBounds(temp, 0, temp.length(), tmpRect);

            // The variable named radians holds the sine of the angle. For a 60×20 sample with
            // bottom 4 at 45°: (80 × 0.707) − 8 / 0.707 ≈ 56.6 − 11.3, giving a space of 45.
            if (bottomLabelAngle != 0) {
                double radians = Math.sin(Math.toRadians(Math.abs(bottomLabelAngle)));
                bottomLabelSpace = (int) ((tmpRect.width() + tmpRect.height()) * radians - 2 * tmpRect.bottom / radians);
            } else if (bottomLabelSpace < tmpRect.height()) {
                bottomLabelSpace = tmpRect.height();
            }

            if (bottomLabelMaxHeight < Math.abs(tmpRect.height())) {
                bottomLabelMaxHeight = Math.abs(tmpRect.height());
            }
            if (bottomLabelBottom < Math.abs(tmpRect.bottom)) {
                bottomLabelBottom = Math.abs(tmpRect.bottom);
            }

            // Reset on each call, then pushed right just enough for the first rotated label to fit
            // left of the first bar.
            barStartOffset = barSideMargin;
            if (bottomLabelAngle != 0) {
                String firstDate = bottomList.get(0);
                if (!TextUtils.isEmpty(firstDate)) {
                    bottomLabelPaint.getTextBounds(firstDate, 0, firstDate.length(), tmpRect);
                    double radians = Math.sin(Math.toRadians(Math.abs(bottomLabelAngle)));
                    int widthOfBottomLabel = (int) ((tmpRect.width() + tmpRect.height()) * radians - 2 * tmpRect.bottom / radians);
                    // With barWidth 20 and barSideMargin 10, a first label 45 wide shifts the
                    // start by 15, so barStartOffset becomes 25.
                    if (widthOfBottomLabel > barWidth + barSideMargin) {
                        barStartOffset += widthOfBottomLabel - (barWidth + barSideMargin);
                    }
                }
            }
        }
        ArrayList<Integer> percentages = chartData.getPercentages();
        if (percentages != null && percentages.size() > 0) {
            targetRatios = new ArrayList<>();
            for (int percentage : percentages) {
                // An integer percentage of 40 gives 1 − 0.4 = 0.6, so 40% of barMaxHeight is
                // filled.
                targetRatios.add(1 - (float) percentage / 100);
            }

            // currentRatios is resized to exactly the length of targetRatios, because onDraw loops
            // over currentRatios and the animation indexes it by targetRatios. Added entries start
            // at 1, which is an empty bar.
            if (currentRatios.isEmpty() || currentRatios.size() < targetRatios.size()) {
                int numOfAdd = targetRatios.size() - currentRatios.size();

                for (int i = 0; i < numOfAdd; i++) {
                    currentRatios.add(1F);
                }
            } else if (currentRatios.size() > targetRatios.size()) {
                int numOfDel = currentRatios.size() - targetRatios.size();

                for (int i = 0; i < numOfDel; i++) {
                    currentRatios.remove(currentRatios.size() - 1);
                }
            }
            // Reference lines are rebuilt only when items are supplied; otherwise the earlier
            // lineColors stay.
            ArrayList<ChartBarItem> releventDataCollections = chartData.getLineItems();
            if (releventDataCollections != null && releventDataCollections.size() > 0) {
                lineColors = new HashMap<>();
                for (ChartBarItem releventData : releventDataCollections) {
                    lineColors.put(1 - (float) releventData.getPercentage() / 100, releventData.getColor());
                }
            }

        }

        setMinimumWidth(2);
        postInvalidate();
        // The runnable is posted, so the first animation step runs on the UI thread after this
        // call returns.
        startAnimation();
    }

    @Override
    public void startAnimation() {
        // Removing first keeps a single runnable chain; two chains would move the bars at twice
        // the speed.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    @Override
    public void clearData() {
        // currentRatios gets a new empty list, so the next setMainData grows every bar again from
        // empty. With targetRatios empty, a pending animation step changes nothing.
        this.topTexts = new ArrayList<>();
        this.bottomTexts = new ArrayList<>();
        this.targetRatios = new ArrayList<>();
        this.currentRatios = new ArrayList<>();
        this.lineColors = null;
        setMinimumWidth(2);
        postInvalidate();
    }

    /**
     * <pre>
     * 设置顶部标签内容
     * </pre>
     *
     * @param topTexts 顶部标签列表
     */
    public void setTopTextList(ArrayList<String> topTexts) {
        // Unlike setMainData, this takes the list as given with no null or empty check, and it
        // measures with topLabelPaint.
        this.topTexts = topTexts;
        Rect tmpRect = new Rect();
        topLabelBottom = 0;
        for (String text : this.topTexts) {
            topLabelPaint.getTextBounds(text, 0, text.length(), tmpRect);
            if (topLabelHeight < tmpRect.height()) {
                topLabelHeight = tmpRect.height();
            }
            if (topLabelBottom < Math.abs(tmpRect.bottom)) {
                topLabelBottom = Math.abs(tmpRect.bottom);
            }
        }
        setMinimumWidth(2);
        postInvalidate();
    }

    /**
     * <pre>
     * 设置底部标签内容
     * </pre>
     *
     * @param dateList 底部标签列表
     */
    public void setBottomTextList(ArrayList<String> dateList) {
        // Only the resource sample string is measured, not the given texts. barStartOffset is left
        // unchanged.
        this.bottomTexts = dateList;
        Rect tmpRect = new Rect();
        bottomLabelBottom = 0;
        bottomLabelMaxHeight = 0;
        String temp = StringResources.getString(R.string.yiersan__);
        bottomLabelPaint.getTextBounds(temp, 0, temp.length(), tmpRect);

        if (bottomLabelAngle != 0) {
            double radians = Math.sin(Math.toRadians(Math.abs(bottomLabelAngle)));
            bottomLabelSpace = (int) ((tmpRect.width() + tmpRect.height()) * radians - 2 * tmpRect.bottom / radians);
        } else if (bottomLabelSpace < tmpRect.height()) {
            bottomLabelSpace = tmpRect.height();
        }

        if (bottomLabelMaxHeight < Math.abs(tmpRect.height())) {
            bottomLabelMaxHeight = Math.abs(tmpRect.height());
        }
        if (bottomLabelBottom < Math.abs(tmpRect.bottom)) {
            bottomLabelBottom = Math.abs(tmpRect.bottom);
        }
        // The width depends on bottomTexts.size(), so layout is requested before redrawing.
        requestLayout();
        refreshView();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // top is the band's upper edge, below the top label area when it is shown; bottom is
            // barHeight further down and is the baseline every bar grows from.
            int top = 0;
            if (isShowTopLabels) {
                top = topMargin + topLabelsToBarMargin + topLabelHeight;
            } else {
                top = topMargin;
            }
            int bottom = 0;
            if (isShowTopLabels) {
                bottom = barHeight + topMargin + topLabelsToBarMargin + topLabelHeight;
            } else {
                bottom = barHeight + topMargin;
            }
            // 柱子可用的最大高度（需要给头部标签留出空间）
            barMaxHeight = isShowBarHeadLabels
                    ? barHeight - barHeadLabelHeight - barHeadLabelsToBarMargin - barHeadLabelsToAcBarMargin
                    : barHeight;
            // 中间背景的位置
            backgroundRect.set(0, top, getWidth(), bottom);
            // 画中间背景
            canvas.drawRect(backgroundRect, backgroundPaint);
            //九宫格
            if (isShowBackgroundGrid) {
                float height = (bottom - top);
                float gride = height * 1.0f / 5;
                float yTmp = 0;
                // Six horizontal lines at steps of one fifth of the band height, so both band
                // edges get a line.
                for (int i = 0; i < 6; i++) {
                    canvas.drawLine(0, top + yTmp, getMeasuredWidth(), top + yTmp, gridPaint);
                    yTmp = yTmp + gride;
                }
                // Vertical grid lines run every two bar pitches from barStartOffset to the
                // measured width.
                int gap = (barWidth + barSideMargin) * 2;
                float start = barStartOffset;

                while (start < getMeasuredWidth()) {
                    canvas.drawLine(start, top, start, bottom, gridPaint);
                    start = start + gap;
                }
            }

            if (currentRatios != null && !currentRatios.isEmpty()) {
                int startOffset = 1;
                int barHeightTmp;
                for (int i = 0; i < currentRatios.size(); i++) {
                    // Bars advance by one pitch of barSideMargin + barWidth; with offset 10,
                    // margin 10 and width 20 the left edges are 10, 40, 70.
                    int barLeftStart = barStartOffset + (barSideMargin + barWidth)
                            * (startOffset - 1);

                    if (isBarRounded) {
                        if (isShowBarBackgroundColor) {
                            // The background bar is 98% of barHeight, not barMaxHeight, so it
                            // reaches into the head label space.
                            roundRect.set(barLeftStart, bottom
                                    - (int) (barHeight * 0.98f), barLeftStart + barWidth, bottom);
                            // roundPath is reused and reset after each draw; without the reset,
                            // earlier shapes would be drawn again.
                            roundPath.addRoundRect(roundRect, roundRadii, Path.Direction.CW);
                            canvas.drawPath(roundPath, barBackgroundPaint);
                            roundPath.reset();
                        }
                        // Rounded foreground bars use 98% of barMaxHeight, while square ones below
                        // use the full value.
                        barHeightTmp = (int) (barMaxHeight * 0.98f
                                * (1 - currentRatios.get(startOffset - 1)));
                        roundRect.set(barLeftStart, bottom - barHeightTmp, barLeftStart
                                + barWidth, bottom);
                        roundPath.addRoundRect(roundRect, roundRadii, Path.Direction.CW);
                        canvas.drawPath(roundPath, barForegroundPaint);
                        roundPath.reset();
                    } else {
                        if (isShowBarBackgroundColor) {
                            barRect.set(barLeftStart, bottom - (int) (barHeight * 0.98f), barLeftStart
                                    + barWidth, bottom);
                            canvas.drawRect(barRect, barBackgroundPaint);
                        }
                        barHeightTmp = (int) (barMaxHeight
                                * (1 - currentRatios.get(startOffset - 1)));
                        barRect.set(barLeftStart, bottom - barHeightTmp, barLeftStart
                                + barWidth, bottom);
                        canvas.drawRect(barRect, barForegroundPaint);
                        // Only the square branch draws head labels. The baseline sits
                        // barHeadLabelsToAcBarMargin above the bar top, and topTexts needs an
                        // entry for each bar drawn here.
                        if (isShowBarHeadLabels && topTexts != null && !topTexts.isEmpty()) {
                            canvas.drawText(topTexts.get(startOffset - 1), barStartOffset + (barSideMargin + barWidth) * (startOffset - 1) + barWidth / 2, bottom - barHeightTmp - barHeadLabelsToAcBarMargin, barHeadLabelPaint);
                        }
                    }
                    startOffset++;
                }

                // Fills the rest of a screen-wide view with empty background bars, from the first
                // slot after the data up to the number of whole pitches across the screen.
                if (isShowBarBackgroundColor) {
                    if (getMeasuredWidth() == screenWidth) {
                        int numberOfBar = screenWidth / (barSideMargin + barWidth);
                        for (int i = currentRatios.size() + 1; i <= numberOfBar; i++) {
                            int barLeftStart = barStartOffset + (barSideMargin + barWidth)
                                    * (i - 1);
                            if (isBarRounded) {
                                roundRect.set(barLeftStart, bottom
                                        - (int) (barHeight * 0.98f), barLeftStart + barWidth, bottom);
                                roundPath.addRoundRect(roundRect, roundRadii, Path.Direction.CW);
                                canvas.drawPath(roundPath, barBackgroundPaint);
                                roundPath.reset();
                            } else {
                                barRect.set(barLeftStart, bottom - (int) (barHeight * 0.98f), barLeftStart
                                        + barWidth, bottom);
                                canvas.drawRect(barRect, barBackgroundPaint);
                            }
                        }
                    }
                }
            }


            if (lineColors != null && lineColors.size() > 0) {
                Iterator<Map.Entry<Float, Integer>> iterator = lineColors.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Float, Integer> entry = iterator.next();
                    int y = bottom - (int) (barMaxHeight * (1 - entry.getKey()));
                    dividerPaint.setColor(entry.getValue());
                    canvas.drawLine(0, y, getWidth(), y + 1, dividerPaint);
                }
            }

            if (bottomTexts != null && !bottomTexts.isEmpty()) {
                if (bottomLabelAngle != 0) {
                    // Right alignment makes the rotated text end at its anchor, so it hangs down
                    // and to the left of its bar.
                    bottomLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    // backSpace shifts each anchor down and right by the sample height times the
                    // sine of the angle.
                    int backSpace = (int) (bottomLabelMaxHeight * Math.sin(Math.toRadians(Math.abs(bottomLabelAngle))));
                    // The baseline is measured up from the view's bottom edge by bottomMargin and
                    // bottomLabelSpace.
                    int top1 = getHeight() - bottomMargin - bottomLabelSpace + backSpace;
                    int startOffset = 1;
                    Iterator<String> iterator = bottomTexts.iterator();
                    while (iterator.hasNext()) {
                        String text = iterator.next();
                        int x = barStartOffset + (barSideMargin + barWidth) * (startOffset - 1) + barWidth / 2 + backSpace;
                        // The canvas is rotated around the anchor and then rotated back, so each
                        // label turns by itself and the drawing after it is not affected.
                        canvas.rotate(bottomLabelAngle, x, top1);
                        canvas.drawText(text, x, top1, bottomLabelPaint);
                        canvas.rotate(-bottomLabelAngle, x, top1);
                        startOffset++;
                    }
                } else {
                    int startOffset = 1;
                    Iterator<String> iterator = bottomTexts.iterator();
                    while (iterator.hasNext()) {
                        // The x is barSideMargin·k + barWidth·(k−1) + barWidth/2 for the k-th
                        // label. With margin 10 and width 20 that gives 20, 50, 80, which are the
                        // bar centers when barStartOffset equals barSideMargin, as setMainData
                        // sets it for unrotated labels.
                        canvas.drawText(iterator.next(),
                                barSideMargin * startOffset + barWidth * (startOffset - 1) + barWidth / 2,
                                getHeight() - bottomLabelBottom - bottomMargin,
                                bottomLabelPaint);
                        startOffset++;
                    }

                }
            }

            if (isShowTopLabels && topTexts != null && !topTexts.isEmpty()) {
                int startOffset = 1;
                Iterator<String> iterator = topTexts.iterator();
                while (iterator.hasNext()) {
                    // Centered over each bar, with the baseline raised by topLabelBottom so
                    // descenders stay below topMargin + topLabelHeight.
                    canvas.drawText(iterator.next(), barStartOffset + (barSideMargin + barWidth) * (startOffset - 1) + barWidth / 2, topMargin + topLabelHeight - topLabelBottom, topLabelPaint);
                    startOffset++;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the rest of this frame is skipped.
            e.printStackTrace();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    private int measureWidth(int measureSpec) {
        int result = 0;

        if (bottomTexts != null) {
            // For 10 labels at a pitch of 30 with offset 10 this asks for 310, which is then
            // raised to the screen width.
            result = bottomTexts.size() * (barWidth + barSideMargin) + barStartOffset;
        }
        result = result < screenWidth ? screenWidth : result;
        return resolveMeasureSize(measureSpec, result);
    }

    private int measureHeight(int measureSpec) {
        // Sums the fixed vertical parts; head labels need no extra room because barMaxHeight is
        // cut down to fit them.
        int result = topMargin + barHeight + bottomLabelsToBarMargin + bottomLabelSpace + bottomMargin;
        if (isShowTopLabels) {
            result += topLabelsToBarMargin + topLabelHeight;
        }
        return resolveMeasureSize(measureSpec, result);
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST caps the desired size, and UNSPECIFIED keeps the
     * desired size.
     */
    private int resolveMeasureSize(int spec, int size) {
        int result = size;
        int specSize = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            default:
                break;
        }
        return result;
    }

    private void refreshView() {
        // invalidate is used on the main thread and postInvalidate on any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Each run moves every current ratio 0.02 toward its target and reposts after 20ms while
     * anything moved. Going from 1 to 0.25 takes about 38 steps, roughly three quarters of a
     * second.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean start = false;
            // Indexes currentRatios by targetRatios positions, which relies on setMainData having
            // made both lists the same length.
            for (int i = 0; i < targetRatios.size(); i++) {
                if (currentRatios.get(i) < targetRatios.get(i)) {
                    currentRatios.set(i, currentRatios.get(i) + 0.02F);
                    start = true;
                } else if (currentRatios.get(i) > targetRatios.get(i)) {
                    currentRatios.set(i, currentRatios.get(i) - 0.02F);
                    start = true;
                }
                // Once within one step of the target the value snaps to it exactly, so float drift
                // cannot make it swing around the target.
                if (Math.abs(targetRatios.get(i) - currentRatios.get(i)) < 0.02F) {
                    currentRatios.set(i, targetRatios.get(i));
                }
            }
            if (start) {
                postDelayed(this, 20);
            }
            // Invalidates on every run, including the final one, so the snapped values get drawn.
            invalidate();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs the action name; actions other than the four listed are logged with the bare
        // prefix. The event is still passed on unchanged.
        int action = event.getAction();
        String msg = "TextTouch_dispatchTouchEvent-";
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                msg = msg + "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_DOWN:
                msg = msg + "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                msg = msg + "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                msg = msg + "ACTION_UP";
                break;
        }
        Logger.log("BarView", msg);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        String msg = "TextTouch_onTouchEvent-";
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                msg = msg + "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_DOWN:
                msg = msg + "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                msg = msg + "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                msg = msg + "ACTION_UP";
                break;
        }
        // Actions other than ACTION_UP return super's result. ACTION_UP still goes to super, but
        // false is returned whatever super reports.
        if (action != MotionEvent.ACTION_UP) {
            Logger.log("BarView", msg);
            return super.onTouchEvent(event);
        }
        super.onTouchEvent(event);
        return false;
    }
}
