/*
 * Draws four corner marks around the point the user touches and reports each release to a
 * listener. A press stores the point and shows a white frame. Release or cancel calls the listener
 * and starts delayed handler messages that turn the frame green and then hide it. onDraw reads
 * only the pressed and greenPhase flags and the stored point, and both the touch code and the
 * handler change them.
 */
package com.talnodex.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.util.DensityUtil;

public class RectView extends View {
    private ClickListener listener;
    private int strokeWidth;
    private Paint whitePaint;
    private Paint greenPaint;
    private int measuredWidth;
    private int measuredHeight;

    private float touchX;
    private float touchY;

    private boolean pressed = false;

    private boolean greenPhase = false;

    /**
     * Counts delayed ticks within the current phase; each phase resets it to 0 when it ends, and a
     * new press resets it too.
     */
    int blinkCount = 0;
    private int rectSize;

    // 抬起后白框保留两个间隔，再切换为绿框，两个间隔后消失
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // invalidate only schedules a redraw, so the next onDraw sees the flag changes made
            // later in this same message.
            invalidate();
            switch (msg.what) {
                // Timeline from release: a tick at 0 ms posts one at 300 ms, which turns white
                // off, turns green on and posts one at 600 ms. The tick at 600 ms posts one at 900
                // ms, which turns green off. So white stays about 300 ms after release and green
                // about 600 ms.
                case WHITE_TO_BLACK_WHAT:
                    blinkCount++;
                    if (blinkCount < 2) {
                        blinkHandler.sendEmptyMessageDelayed(WHITE_TO_BLACK_WHAT, BLINK_INTERVAL);
                    } else {
                        pressed = false;
                        greenPhase = true;
                        blinkHandler.sendEmptyMessageDelayed(BLACK_TO_GREEN_WHAT, BLINK_INTERVAL);
                        blinkCount = 0;
                    }
                    break;
                case BLACK_TO_GREEN_WHAT:
                    blinkCount++;
                    if (blinkCount < 2) {
                        blinkHandler.sendEmptyMessageDelayed(BLACK_TO_GREEN_WHAT, BLINK_INTERVAL);
                    } else {
                        pressed = false;
                        greenPhase = false;
                        blinkCount = 0;
                    }
            }
        }
    };

    private static final int WHITE_TO_BLACK_WHAT = 50;
    private static final int BLACK_TO_GREEN_WHAT = 51;

    private static final int BLINK_INTERVAL = 300;

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtil.dip2px(context, 1.0F);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(strokeWidth);
        whitePaint.setStyle(Paint.Style.STROKE);
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(strokeWidth);
        greenPaint.setStyle(Paint.Style.STROKE);
        rectSize = DensityUtil.dip2px(context, 100.0F);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onClick();
                }
                blinkHandler.sendEmptyMessage(WHITE_TO_BLACK_WHAT);
                break;
            case MotionEvent.ACTION_DOWN:
                // Dropping pending ticks and resetting the counters restarts the sequence, so a
                // press during an earlier animation shows a fresh white frame at the new point.
                blinkHandler.removeCallbacksAndMessages(null);
                blinkCount = 0;
                greenPhase = false;
                touchX = event.getX();
                touchY = event.getY();
                pressed = true;
                break;
        }
        invalidate();
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Draws an L-shaped mark at each corner of a square of side rectSize centred on the point,
     * each arm running a quarter side inward from its corner. Halves and quarters use integer
     * division: with rectSize 275 px the corners sit 137 px from the centre and each arm ends 68
     * px from it, so the arms are 69 px long.
     */
    private void drawCornerMarks(Canvas canvas, float centerX, float centerY, Paint paint) {
        // 左侧两个角的竖线
        canvas.drawLine(centerX - rectSize / 2, centerY - rectSize / 2, centerX - rectSize / 2, centerY - rectSize / 4, paint);
        canvas.drawLine(centerX - rectSize / 2, centerY + rectSize / 2, centerX - rectSize / 2, centerY + rectSize / 4, paint);
        // 右侧两个角的竖线
        canvas.drawLine(centerX + rectSize / 2, centerY - rectSize / 2, centerX + rectSize / 2, centerY - rectSize / 4, paint);
        canvas.drawLine(centerX + rectSize / 2, centerY + rectSize / 2, centerX + rectSize / 2, centerY + rectSize / 4, paint);
        // 四个角的横线
        canvas.drawLine(centerX - rectSize / 2, centerY - rectSize / 2, centerX - rectSize / 4, centerY - rectSize / 2, paint);
        canvas.drawLine(centerX - rectSize / 2, centerY + rectSize / 2, centerX - rectSize / 4, centerY + rectSize / 2, paint);
        canvas.drawLine(centerX + rectSize / 2, centerY - rectSize / 2, centerX + rectSize / 4, centerY - rectSize / 2, paint);
        canvas.drawLine(centerX + rectSize / 2, centerY + rectSize / 2, centerX + rectSize / 4, centerY + rectSize / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) {
            drawCornerMarks(canvas, touchX, touchY, whitePaint);
        }

        // Drawn after the white frame, so green would cover white if both were set.
        if (greenPhase) {
            drawCornerMarks(canvas, touchX, touchY, greenPaint);
        }
    }

    interface ClickListener {
        void onClick();
    }
}
