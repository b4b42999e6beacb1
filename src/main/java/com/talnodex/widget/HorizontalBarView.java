/*
 * Draws one bar row. A left label sits above a horizontal bar whose length is a fraction of the
 * usable width. A right label sits just past the bar's end, with an optional dashed vertical
 * divider and an optional up or down arrow after the right label. The constructor reads styled
 * attributes and builds paints. setMainData replaces labels, fractions, colors and arrow state
 * from a ChartData and requests layout. onMeasure derives the bar geometry, gradient shader and
 * view height from text bounds, and onDraw only reads those cached positions, so a measure pass
 * must follow any data change before drawing is correct.
 */
package com.talnodex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;

import java.util.ArrayList;

public class HorizontalBarView extends View {

    private float widthRatio = 0.9f;      // 最宽进度条占总宽的比例
    private int maxBarWidth;        // 最宽进度条的宽
    private int leftPadding;        // 整体距父容器左边距
    private int barTop;             // 进度条上位置
    private int barBottom;          // 进度条下位置
    private int barLeft;             // 进度条左位置
    private int barWidth;             // 进度条可用宽度

    /**
     * Multiplied by barWidth in onDraw, so 1 fills the whole usable width; for example 0.5 with a
     * barWidth of 400 gives a 200 px bar.
     */
    private float barFraction = 1; // 进度条所占比例，正数
    /**
     * Set from the second ChartData fraction, or reset to -0.5 when only one fraction is given,
     * which hides the divider.
     */
    private float dividerFraction = -0.5f;  // 竖分隔线位置比例，小于0不画

    private String leftLabel;     // 左标签文字
    private String rightLabel;

    private int gradientStartColor;     //  进度条开始颜色
    private int gradientEndColor;       //  进度条结束颜色

    /**
     * Share of arrowHeight taken by the triangular head; the shaft fills the remaining height to
     * the opposite end.
     */
    private final float arrowRatio = 0.38200003F;  // 三角箭头高度,折点距岸线等比例
    private int arrowDirection = -1;           // 箭头方向，1向上，-1向下（默认）
    private float arrowCenterX;                //箭头起点位置
    private float arrowTop, arrowBottom, arrowHeight, arrowWidth, arrowLineWidth; //箭头 高宽 宽线宽
    private int arrowColor;

    /**
     * Bounds of a fixed sample string in the left-label paint; the height decides where the bar
     * starts and where the left label is centered, whatever the real label is.
     */
    private int sampleLeftHeight;
    private int sampleLeftWidth;

    /**
     * Bounds of the yier_ string resource in the right-label paint; its width is kept free to the
     * right of a full bar.
     */
    private int rightTextWidth;
    private int rightTextHeight;

    private Paint arrowPaint;
    private Paint barPaint;
    private Paint dividerPaint;
    private Paint leftLabelPaint;
    private Paint rightLabelPaint;
    private Path arrowPath;
    /**
     * Rebuilt on every measure pass and attached to dividerPaint.
     */
    private DashPathEffect dashEffect;

    /**
     * The dash pattern in onMeasure is computed from the value kept by the previous measure pass,
     * before this field is reassigned.
     */
    private int measuredHeight;
    private int measuredWidth;

    // styleable 定义的参数
    private int backgroundColor;  // 背景色
    private int barColor;

    private int leftLabelSize;   // 左标签文字大小
    private int leftLabelColor;  // 左标签文字颜色
    private int leftLabelMargin;
    private int rightLabelSize;   // 右标签文字大小
    private int rightLabelColor;  // 右标签文字颜色
    private int rightLabelMargin;

    private int barHeight;      // 进度条高
    private int topMargin;      // 顶部距离
    private int bottomMargin;   // 底部距离
    private int leftMargin;     // 左边距离
    private int rightMargin;    // 右边距离

    /**
     * Reused by every onDraw call rather than allocated there.
     */
    private Rect barRect;
    private int dividerColor;    // 分隔线

    // 箭头参数
    private boolean hasArrow;           // 是否有箭头
    private int leftLabelToArrowMargin; // 左文字到箭头边距
    private int arrowToBarMargin;       // 箭头到进度条边距

    public HorizontalBarView(Context context) {
        this(context, null);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Only attributes actually present are visited, so an absent attribute keeps the Java default
     * of 0 or false, not the fallback passed to the getter. The gradient colors start equal to
     * barColor, which gives a solid bar until ChartData supplies colors.
     */
    public HorizontalBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalBar, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();

        int index;
        for (int i = 0; i < indexCount; i++) {
            index = typedArray.getIndex(i);
            if (index == R.styleable.HorizontalBar_backgroundColor) {
                backgroundColor = typedArray.getColor(index, Color.parseColor("#ffffff"));

            } else if (index == R.styleable.HorizontalBar_barForegroundColor) {
                barColor = typedArray.getColor(index, Color.parseColor("#e15151"));
                gradientStartColor = barColor;
                gradientEndColor = barColor;

            } else if (index == R.styleable.HorizontalBar_leftLabelsSize) {
                leftLabelSize = typedArray.getDimensionPixelOffset(index, 12);

            } else if (index == R.styleable.HorizontalBar_leftLabelsColor) {
                leftLabelColor = typedArray.getColor(index, Color.parseColor("#333333"));

            } else if (index == R.styleable.HorizontalBar_leftLabelsToBarMargin) {
                leftLabelMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_rightLabelsSize) {
                rightLabelSize = typedArray.getDimensionPixelOffset(index, 12);

            } else if (index == R.styleable.HorizontalBar_rightLabelsColor) {
                rightLabelColor = typedArray.getColor(index, Color.parseColor("#999999"));

            } else if (index == R.styleable.HorizontalBar_rightLabelsToBarMargin) {
                rightLabelMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_barHeight) {
                barHeight = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_topMargin) {
                topMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_bottomMargin) {
                bottomMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_leftMargin) {
                leftMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_rightMargin) {
                rightMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_verLineColor) {
                dividerColor = typedArray.getColor(index, Color.parseColor("#ffffff"));

            } else if (index == R.styleable.HorizontalBar_isHasArrow) {
                hasArrow = typedArray.getBoolean(index, false);

            } else if (index == R.styleable.HorizontalBar_leftLabelsToArrowMargin) {
                leftLabelToArrowMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_arrowToBarMargin) {
                arrowToBarMargin = typedArray.getDimensionPixelOffset(index, 0);

            } else if (index == R.styleable.HorizontalBar_arrowColor) {
                arrowColor = typedArray.getColor(index, Color.parseColor("#666666"));

            } else if (index == R.styleable.HorizontalBar_arrowWidth) {
                arrowWidth = typedArray.getDimension(index, 0);

            } else if (index == R.styleable.HorizontalBar_arrowHeight) {
                arrowHeight = typedArray.getDimension(index, 8);

            } else if (index == R.styleable.HorizontalBar_arrowBarWidth) {
                arrowLineWidth = typedArray.getDimension(index, 1);
            }
        }
        // TypedArray instances are pooled by the framework and must be recycled once read.
        typedArray.recycle();

        // Paints take their colors and sizes from the fields parsed above, so this call must stay
        // after the loop.
        initPaints();
    }

    /**
     * Builds all paints from the parsed attributes.
     */
    private void initPaints() {

        // A zero color, whether absent or transparent, leaves the view's background unchanged.
        if (backgroundColor != 0)
            setBackgroundColor(backgroundColor);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        // Both label paints share this typeface; Typeface.createFromAsset throws if the asset
        // cannot be loaded.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/milanting.ttf");

        // leftLabelPaint
        leftLabelPaint = new Paint();
        leftLabelPaint.setAntiAlias(true);
        leftLabelPaint.setColor(leftLabelColor);
        leftLabelPaint.setTextSize(leftLabelSize);
        leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        leftLabelPaint.setTypeface(typeface);

        // rightLabelPaint
        rightLabelPaint = new Paint();
        rightLabelPaint.setAntiAlias(true);
        rightLabelPaint.setColor(rightLabelColor);
        rightLabelPaint.setTextSize(rightLabelSize);
        rightLabelPaint.setTextAlign(Paint.Align.LEFT);
        rightLabelPaint.setTypeface(typeface);

        // dividerPaint
        dividerPaint = new Paint();
        // The dash effect is added later in onMeasure.
        dividerPaint.setColor(dividerColor);

        barRect = new Rect();

        // arrowPaint
        if (hasArrow) {
            arrowPaint = new Paint();
            arrowPaint.setAntiAlias(true);
            arrowPaint.setColor(arrowColor);

            arrowPath = new Path();
        }
    }

    /**
     * Null data changes nothing but still requests layout. Gradient colors are taken only when
     * both are nonzero. A nonzero bar color, applied afterwards, overrides them with a solid
     * color. A zero arrow direction turns the arrow off; any other value turns it on and recreates
     * its paint and path.
     */
    public void setMainData(ChartData data) {
        if (data != null) {
            int startColor = data.getStartColor();
            int endColor = data.getEndColor();
            if (startColor != 0 && endColor != 0) {
                gradientStartColor = startColor;
                gradientEndColor = endColor;
            }

            ArrayList<String> labels = data.getLabels();
            if (labels != null && labels.size() > 0) {
                // The first label is drawn on the left and the second on the right, each passed
                // through truncateLabel.
                leftLabel = truncateLabel(labels.get(0));
                rightLabel = truncateLabel(labels.get(1));
            }

            ArrayList<Float> fractions = data.getFractions();
            if (fractions != null && fractions.size() > 0) {
                barFraction = fractions.get(0);

                if (fractions.size() > 1) {
                    dividerFraction = fractions.get(1);
                } else {
                    dividerFraction = -0.5f;
                }
            }


            if (data.getArrowDirection() != 0) {
                hasArrow = true;
                arrowPaint = new Paint();
                arrowPaint.setAntiAlias(true);
                arrowPaint.setColor(arrowColor);
                arrowPath = new Path();

                // Stored as given; onDraw builds a shape only for 1 or -1.
                arrowDirection = data.getArrowDirection();
            } else {
                hasArrow = false;
            }

            if (data.getBarColor() != 0) {
                barPaint.setColor(data.getBarColor());
                gradientStartColor = data.getBarColor();
                gradientEndColor = data.getBarColor();
            }
        }
        // The resulting onMeasure rebuilds the gradient shader, so new colors take effect only
        // after layout.
        requestLayout();
    }

    /**
     * Labels of 25 or more characters are cut to their first 25 and get an ellipsis; a
     * 30-character label becomes 25 characters plus the ellipsis.
     */
    private String truncateLabel(String label){
        return label.length() >= 25 ? label.substring(0, 25) + "…" : label;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. The height spec is ignored and the height is computed
        // below.
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Integer division: a previous height of 30 gives a unit of 2, so the dashes are 4 px with
        // 2 px gaps and a phase of 1.
        float dashUnit = measuredHeight / 12;
        dashEffect = new DashPathEffect(new float[]{dashUnit * 2, dashUnit}, 1);
        dividerPaint.setPathEffect(dashEffect);

        Rect rectLeftLabel = new Rect();
        String yier = StringResources.getString(R.string.yier_);
        String dummyLabel = "一二三四五六七八…";
        // The sample text, not the current label, sets the left row size, so rows with different
        // labels measure alike.
        leftLabelPaint.getTextBounds(dummyLabel, 0, dummyLabel.length(), rectLeftLabel);
        sampleLeftWidth = rectLeftLabel.width();
        sampleLeftHeight = rectLeftLabel.height();

        Rect rectRightText = new Rect();
        rightLabelPaint.getTextBounds(yier, 0, yier.length(), rectRightText);
        rightTextWidth = rectRightText.width();
        rightTextHeight = rectRightText.height();

        maxBarWidth = (int) (measuredWidth * widthRatio);

        leftPadding = getPaddingLeft();

        // The bar starts right under the left-label row and its margin; text height 16 and margin
        // 6 give barTop 22, and barHeight 10 gives barBottom 32.
        barTop = sampleLeftHeight + leftLabelMargin;
        barBottom = barTop + barHeight;
        barLeft = leftPadding;
        // Full bar width after the reserves on the right. Width 500, padding 10, text 40, label
        // margin 8, shaft 2 and arrow margin 4 give 500-10-40-8-10-2-4 = 426.
        barWidth = (int) (measuredWidth - barLeft - rightTextWidth - rightLabelMargin - leftPadding - arrowLineWidth - arrowToBarMargin);

        if(hasArrow) {
            // Overrides any arrowHeight attribute with 70% of the bar height, centered on the bar;
            // a bar from 22 to 32 gives height 7, top 23.5 and bottom 30.5.
            arrowHeight = barHeight * 0.7f;
            arrowTop = (barTop + barBottom) / 2 - arrowHeight / 2;
            arrowBottom = arrowTop + arrowHeight;
        }

        // The shader spans the full-width bar diagonally with CLAMP, so a shorter filled bar shows
        // only the start part of the gradient.
        Shader gradient = new LinearGradient(barLeft, barTop, barLeft + barWidth, barBottom, gradientStartColor,
                gradientEndColor, Shader.TileMode.CLAMP);
        barPaint.setShader(gradient);

        // Height is the margin, plus the taller sample text, plus the bar; for example 6 + max(14,
        // 16) + 10 = 32.
        measuredHeight = leftLabelMargin + Math.max(rightTextHeight, sampleLeftHeight) + barHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画左标签文字
        float leftTextY = sampleLeftHeight / 2 + (Math.abs(leftLabelPaint.ascent()) - leftLabelPaint.descent()) / 2;
        // The baseline computed above centers the text in the sample-height row: half the row plus
        // half of the ascent magnitude minus the descent.
        if (leftLabel != null)
            canvas.drawText(leftLabel, leftPadding, leftTextY, leftLabelPaint);

        // 画矩形
        int rectLeft = barLeft;
        // The filled length is truncated to int; a fraction of 0.6 of 426 gives 255.
        int rectRight = rectLeft + (int) (barFraction * barWidth);
        barRect.set(rectLeft, barTop, rectRight, barBottom);
        canvas.drawRect(barRect, barPaint);
        int rightTextX;
        // The right label follows the bar end after its margin, but starts at the bar end itself
        // when the fraction is zero.
        rightTextX = barFraction != 0 ? rectRight + rightLabelMargin : rectRight;


        // 画右标签文字
        int rightTextEnd = rightLabel != null ? (int) (rightTextX + rightLabelPaint.measureText(rightLabel)) : rightTextX;
        // The baseline centers the right text on the bar's vertical middle, using the same ascent
        // and descent offset as the left label.
        float rightTextY = (barTop + barBottom) / 2 + (Math.abs(rightLabelPaint.ascent()) - rightLabelPaint.descent()) / 2;
        if (rightLabel != null)
            canvas.drawText(rightLabel, rightTextX, rightTextY, rightLabelPaint);

        // 画竖分隔线
        if (dividerFraction >= 0) {
            // The divider uses the same scale as the bar, so 0.5 of 426 from a left of 10 gives x
            // 223; it is dashed and runs the full view height.
            int dividerStart = barLeft + (int) (dividerFraction * barWidth);
            int dividerEnd = dividerStart + 1;

            canvas.drawLine(dividerStart, 0, dividerEnd, getHeight(), dividerPaint);
        }

        // 画箭头
        if (hasArrow) {
            // The arrow is placed after the real right label's end plus its margin, so its x moves
            // with the bar length.
            arrowCenterX = rightTextEnd + arrowToBarMargin + arrowLineWidth/2;
            arrowPath.reset();
            // Up arrow: the tip is at arrowTop, the head's wide edge is at arrowRatio of the
            // height, and a shaft arrowLineWidth wide runs down to arrowBottom.
            if (arrowDirection == 1) {
                arrowPath.moveTo(arrowCenterX, arrowTop);
                arrowPath.lineTo(arrowCenterX - arrowWidth / 2, arrowTop + arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX - arrowLineWidth / 2, arrowTop + arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX - arrowLineWidth / 2, arrowBottom);
                arrowPath.lineTo(arrowCenterX + arrowLineWidth / 2, arrowBottom);
                arrowPath.lineTo(arrowCenterX + arrowLineWidth / 2, arrowTop + arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX + arrowWidth / 2, arrowTop + arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX, arrowTop);

            } else if (arrowDirection == -1) {
                // Mirror of the up arrow, with the tip at arrowBottom and the shaft rising to
                // arrowTop.
                arrowPath.moveTo(arrowCenterX, arrowBottom);
                arrowPath.lineTo(arrowCenterX - arrowWidth / 2, arrowBottom - arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX - arrowLineWidth / 2, arrowBottom - arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX - arrowLineWidth / 2, arrowTop);
                arrowPath.lineTo(arrowCenterX + arrowLineWidth / 2, arrowTop);
                arrowPath.lineTo(arrowCenterX + arrowLineWidth / 2, arrowBottom - arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX + arrowWidth / 2, arrowBottom - arrowHeight * arrowRatio);
                arrowPath.lineTo(arrowCenterX, arrowBottom);
            }
            // The outline is filled by the paint's default fill style; any other direction leaves
            // the path empty after reset, so nothing is drawn.
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }
}
