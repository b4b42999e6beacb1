/*
 * Draws a rounded horizontal bar with a filled bulb that slides along it, joined to the bar's left
 * end by a tapering shape made of two quadratic Bézier curves. setMainData stores a target
 * percentage, and 300 ms after the view is attached a ProgressAnimator starts; its updates scale
 * progressValue from 0 toward that target and request redraws. onMeasure turns the measured size
 * and the styled margins, height and radius into bar geometry held in fields. onDraw reads those
 * fields to place the circles, so it relies on onMeasure having run first.
 */
package com.talnodex.report.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.talnodex.mgm.R;
import com.talnodex.report.view.animation.ProgressAnimator;
import com.talnodex.report.view.animation.ProgressAnimatorListener;

/**
 * Listens to its own ProgressAnimator, so the animator's callbacks are what move progressValue.
 */
public class BezierProgressView extends View implements ProgressAnimatorListener {

    private int viewWidth;

    private int viewHeight;

    private Paint barPaint;

    private Paint progressPaint;

    private float barTop;

    private float barBottom;

    private float barLeft;

    private float barRight;

    /**
     * Target percentage: it is the end value of the animation and it also sets the animation's
     * duration.
     */
    private float mainValue = 0;

    private int leftMargin;

    private int rightMargin;

    private int topMargin;

    private int bottomMargin;

    private int barHeight;

    private float circleRadius;

    private RectF barRect;

    private RectF arcRect;

    /**
     * Percentage currently drawn, from 0 up to mainValue. drawProgress caps it at 100.
     */
    private float progressValue = 0;

    private int barColor;

    private int progressColor;

    /**
     * Horizontal distance in pixels that maps 0..100 percent. It is the bar width minus
     * circleRadius at each end.
     */
    private float progressSpan;

    private float centerY;

    private CirCle progressCircle;

    /**
     * Tail circle with the thumb's radius. It sits behind the bulb and forms the thin end of the
     * wave shape.
     */
    private CirCle endCircle;

    private CirCle topLeftPoint;

    private CirCle topRightPoint;

    private CirCle bottomLeftPoint;

    private CirCle bottomRightPoint;

    private CirCle auxCircleD;

    private CirCle auxCircleE;

    private Path wavePath;

    private final ProgressAnimator animator;

    /**
     * Blocks startAnimation from starting again while a run is in progress. onAnimationEnd clears
     * it.
     */
    private boolean animating = false;

    public BezierProgressView(Context context) {
        this(context, null, -1);
    }

    public BezierProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BezierProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The loop below visits only attributes actually present in attrs, so absent ones keep
        // field defaults: 0 for margins and sizes, and colour 0, which is fully transparent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BezierProgress, defStyleAttr, 0);

        int count = a.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.BezierProgress_leftMargin) {
                leftMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_rightMargin) {
                rightMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_topMargin) {
                topMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_bottomMargin) {
                bottomMargin = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_barHeight) {
                barHeight = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_circleRadius) {
                circleRadius = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.BezierProgress_barColor) {
                barColor = a.getColor(attr, Color.parseColor("#ffffff"));
            } else if (attr == R.styleable.BezierProgress_progressColor) {
                progressColor = a.getColor(attr, Color.parseColor("#ffffff"));
            }
        }

        a.recycle();

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Passing this view as listener routes onAnimationUpdate and onAnimationEnd back here.
        animator = new ProgressAnimator(this, new DecelerateInterpolator(1.2f));

        // Must follow the attribute loop, because the paints copy barColor and progressColor.
        initPaints();
    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setColor(barColor);

        progressPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);

        barRect = new RectF();
        arcRect = new RectF();

        progressCircle = new CirCle();
        topLeftPoint = new CirCle();
        topRightPoint = new CirCle();
        endCircle = new CirCle();
        bottomLeftPoint = new CirCle();
        bottomRightPoint = new CirCle();
        auxCircleD = new CirCle();
        auxCircleE = new CirCle();
        thumbCircle = new CirCle();
        wavePath = new Path();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The start is delayed 300 ms after attach. If setMainData has not run by then, mainValue
        // is 0, which gives a 0 ms animation.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 300);
    }

    public void setMainData(float data) {

        mainValue = data;
        // Only re-measures. The new value is drawn after the next startAnimation or animation end.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-measuring after a size change recomputes the bar geometry that onDraw reads.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Example: a height of 40 and barHeight of 10 give centerY 20, barTop 15 and barBottom 25,
        // a bulb radius of 20 and a thumb radius of 5.
        centerY = viewHeight * 1.0f / 2;
        barTop = centerY - barHeight * 1.0f / 2;
        barBottom = centerY + barHeight * 1.0f / 2;

        barLeft = leftMargin;
        barRight = viewWidth - rightMargin;

        progressCircle.radius = viewHeight * 1.0f / 2;
        thumbCircle.radius = barHeight * 1.0f / 2;
        endCircle.radius = thumbCircle.radius;
        progressSpan = barRight - barLeft - circleRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: barLeft 0, span 280, circleRadius 10, bulb radius 20 and progress 50 give
        // offset max(20, 150) = 150 and x = 130. At progress 0 the offset is 20, x is 0, and the
        // clamp below moves x to 20.
        float offset = Math.max(progressCircle.radius, circleRadius + progressSpan * progressValue / 100);

        progressCircle.x = offset + barLeft - progressCircle.radius;

        // Keeps the whole bulb inside the bar's left end.
        if (progressCircle.x <= barLeft + progressCircle.radius) {
            progressCircle.x = barLeft + progressCircle.radius;
        }

        progressCircle.y = centerY;

        thumbCircle.x = progressCircle.x;
        thumbCircle.y = progressCircle.y;

        endCircle.y = progressCircle.y;
        // Puts the tail four thumb diameters behind the bulb; with a thumb radius of 5 that is 40
        // px. The clamp below stops it at the bar's rounded left end.
        endCircle.x = progressCircle.x - thumbCircle.radius * 2 * 4;

        if (endCircle.x < barLeft + thumbCircle.radius) {
            endCircle.x = barLeft + thumbCircle.radius;
        }

        // The bar is drawn first so the progress shapes paint over it.
        drawBar(canvas);
        drawProgress(canvas);
    }

    /**
     * 绘制水柱进度条
     *
     * @param canvas 画布
     */
    private void drawBar(Canvas canvas) {

        barRect.set(barLeft, barTop, barRight, barBottom);
        // Integer division rounds the corner radius down for an odd barHeight. A radius of half
        // the height makes fully round ends.
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);
    }

    private CirCle thumbCircle;

    private void drawProgress(Canvas canvas) {
        // Caps the stored value. The circles for this frame were already placed in onDraw, so the
        // cap shows from the next frame.
        if (progressValue > 100) {
            progressValue = 100;
        }

        // The colour is set again on every draw because the thumb step below leaves the paint
        // white.
        progressPaint.setColor(progressColor);
        drawWave(canvas, progressPaint);

        canvas.drawCircle(progressCircle.x, progressCircle.y, progressCircle.radius, progressPaint);

        progressPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbCircle.x, thumbCircle.y, thumbCircle.radius, progressPaint);
    }

    /**
     * 绘制水波
     *
     * @param canvas
     * @param wavePaint 画笔
     */
    private void drawWave(Canvas canvas, Paint wavePaint) {

        // onDraw gives both circles y = centerY, so the slope is 0, sin is 0 and cos is 1. Each
        // pair of points then sits straight above and below its circle's centre.
        double wtanTheta = (endCircle.y - progressCircle.y) / (endCircle.x - progressCircle.x);
        float atanTheta = (float) Math.atan(wtanTheta);

        float wsinTheta = (float) Math.sin(atanTheta);
        float wcosTheta = (float) Math.cos(atanTheta);

        // The points named "top" lie on the bulb, r below and above its centre. The ones named
        // "bottom" lie on the tail circle in the same way.
        topLeftPoint.x = progressCircle.x - progressCircle.radius * wsinTheta;
        topLeftPoint.y = progressCircle.y + progressCircle.radius * wcosTheta;
        topRightPoint.x = progressCircle.x + progressCircle.radius * wsinTheta;
        topRightPoint.y = progressCircle.y - progressCircle.radius * wcosTheta;
        bottomLeftPoint.x = endCircle.x - endCircle.radius * wsinTheta;
        bottomLeftPoint.y = endCircle.y + endCircle.radius * wcosTheta;
        bottomRightPoint.x = endCircle.x + endCircle.radius * wsinTheta;
        bottomRightPoint.y = endCircle.y - endCircle.radius * wcosTheta;

        // The left and right curves use the same mixing rates, 0.618 between the paired points and
        // 0.7 toward the tangent line, so the shape is mirror-symmetric about centerY.
        CirCle leftControlPoint = computeControlPoint(progressCircle, endCircle, topLeftPoint, bottomLeftPoint, 0.7f, 0.618f);
        CirCle rightControlPoint = computeControlPoint(progressCircle, endCircle, topRightPoint, bottomRightPoint, 0.7f, 0.618f);
        // Outline of the neck: curve from the bulb's lower point to the tail's lower point,
        // straight across the tail, curve back to the bulb's upper point, then close.
        wavePath.reset();
        wavePath.moveTo(topLeftPoint.x, topLeftPoint.y);
        wavePath.quadTo(leftControlPoint.x, leftControlPoint.y, bottomLeftPoint.x, bottomLeftPoint.y);

        wavePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);

        wavePath.quadTo(rightControlPoint.x, rightControlPoint.y, topRightPoint.x, topRightPoint.y);

        wavePath.lineTo(topLeftPoint.x, topLeftPoint.y);
        canvas.drawPath(wavePath, wavePaint);

        // Second shape fills the bar from its left end up to the tail. It sweeps 180 degrees from
        // the bottom (90) through the left to the top of a barHeight-wide square, then draws lines
        // to the tail's upper and lower points.
        arcRect.set(barLeft, barTop, barLeft + barHeight, barBottom);
        wavePath.reset();
        wavePath.arcTo(arcRect, 90, 180);
        wavePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        wavePath.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }

    /**
     * 计算贝塞尔曲线的控制点：在两切点之间与两圆心之间按比例各取一点，再在这两点之间按比例取点
     *
     * @param progressCircle 水波进度圆
     * @param endCircle      水波半圆
     * @param topPoint       水波进度圆的切点
     * @param bottomPoint    水波半圆的切点
     * @param w1             两个中间点之间取点的比例
     * @param rate           切点之间及圆心之间取点的比例
     * @return 控制点
     */
    private CirCle computeControlPoint(CirCle progressCircle, CirCle endCircle, CirCle topPoint, CirCle bottomPoint, float w1, float rate) {

        // Example: tail point (40,25), bulb point (80,40), centres (40,20) and (80,20), rate
        // 0.618. A = (64.72, 34.27), B = (64.72, 20), and with w1 = 0.7, C = (64.72, 29.99).
        CirCle A = new CirCle();
        A.x = bottomPoint.x + (topPoint.x - bottomPoint.x) * rate;
        A.y = bottomPoint.y + (topPoint.y - bottomPoint.y) * rate;

        CirCle B = new CirCle();
        B.x = endCircle.x + (progressCircle.x - endCircle.x) * rate;
        B.y = endCircle.y + (progressCircle.y - endCircle.y) * rate;

        CirCle C = new CirCle();
        C.x = B.x + (A.x - B.x) * w1;
        C.y = B.y + (A.y - B.y) * w1;

        return C;
    }

    /**
     * 线程安全的重绘界面
     */
    private void postInvalidateSafely() {
        // invalidate may only be called on the main thread. From any other thread the redraw is
        // posted to it instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void startAnimation() {
        if (!animating) {

            // The duration is 10 ms per percentage point of the target mainValue, so 80 gives
            // 800 ms.
            long duration = (long) (10 * mainValue);
            animator.start(duration);
            // Calls made while this is true are ignored, including the one from
            // onAttachedToWindow, until onAnimationEnd resets it.
            animating = true;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(float progress, float scaleProgress, long duration) {

        // The cast truncates: mainValue 80 at progress 0.99 gives 79, not 79.2. The exact target
        // is set in onAnimationEnd.
        progressValue = (int) (mainValue * progress);
        postInvalidateSafely();
    }

    @Override
    public void onAnimationEnd() {
        // Sets the exact target, so the last frame is not left short by the truncation in
        // onAnimationUpdate.
        progressValue = mainValue;
        postInvalidateSafely();
        animating = false;
    }
}
