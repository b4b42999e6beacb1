/*
 * Turns touch input into vertical scroll distances for a ScrollListener, and runs timed scrolls
 * and flings by polling a Scroller from Handler messages. Drags are reported directly from
 * onTouchEvent. Flings reach Scroller.fling through the GestureDetector, and scrollBy starts a
 * timed scroll. Each handled message advances the animation one step and reports the change since
 * lastScrollY through onScroll2. When a scroll animation ends, onScrollFinish fires and a justify
 * message is queued; when that message finds the Scroller finished, endScroll fires onScrollEnd.
 * The scrolling flag makes onScrollStart and onScrollEnd fire at most once per session.
 */
package com.talnodex.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮实现类，实现了手指触摸滚动、缓动动画、惯性滚动等逻辑
 */
public class WheelScroller
{
    /**
     * Used as the message "what". The handler re-sends the same value each frame, so it knows
     * which kind of animation has just ended.
     */
    private final int MESSAGE_SCROLL = 0;
    private final int MESSAGE_JUSTIFY = 1;

    private Scroller scroller;
    /**
     * Last Scroller y already reported. It is reset to 0 whenever an animation starts, because
     * both startScroll and fling begin at y 0.
     */
    private int lastScrollY;
    /**
     * Y of the last touch event that produced a reported drag step.
     */
    private float lastTouchY;

    private GestureDetector gestureDetector;
    private Context context;
    private ScrollListener listener;

    public WheelScroller(Context context, ScrollListener listener)
    {
        // Field initializers run before this body, so gestureListener and handler are already set
        // here.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * 滚动效果监听器接口
     */
    public interface ScrollListener
    {
        void onScroll2(int distance);

        void onScrollStart();

        void onScrollEnd();

        void onScrollFinish();
    }

    /**
     * Stops the current motion before swapping in a fresh, idle Scroller built with the given
     * interpolator.
     */
    public void setInterpolator(Interpolator interpolator)
    {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 滚动
     * @param distance 距离
     * @param time     时间
     */
    public void scrollBy(int distance, int time)
    {
        scroller.forceFinished(true);
        // Matches the start y of 0 passed to startScroll. A time of 0 falls back to 400 ms.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        // Pending messages are cleared first, so only one animation loop runs at a time.
        sendScrollMessage(MESSAGE_SCROLL);

        beginScroll();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll()
    {
        // Only halts the Scroller. A pending MESSAGE_SCROLL then sees it finished and calls
        // finishScroll.
        scroller.forceFinished(true);
    }

    /**
     * True from onScrollStart until onScrollEnd.
     */
    private boolean scrolling;

    /**
     * 处理从wheel view收到的touch事件
     */
    public boolean onTouchEvent (MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a running fling under the finger and drops queued frames, so no finish or
                // end callback fires for that animation.
                scroller.forceFinished(true);
                clearMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // Truncates toward zero. Moves under one pixel leave lastTouchY unchanged, so they
                // add up until a whole pixel is reached.
                int distance1 = (int)(event.getY() - lastTouchY);
                if (distance1 != 0)
                {
                    beginScroll();
                    listener.onScroll2(distance1);
                    lastTouchY = event.getY();
                }
                break;
            default:
                break;
        }

        // The detector sees every event and returns true on ACTION_UP when onFling ran. In that
        // case the fling animation finishes the scroll later; otherwise it finishes now.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
        {
            finishScroll();
        }

        // Consumes every event so the following MOVE and UP events keep arriving here.
        return true;
    }

    private void sendScrollMessage(int message)
    {
        clearMessages();
        handler.sendEmptyMessage(message);
    }

    private void clearMessages()
    {
        handler.removeMessages(MESSAGE_SCROLL);
        handler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * 手势监听器
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // 拖动已在onTouchEvent中处理
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            lastScrollY = 0;
            final int maxY = Integer.MAX_VALUE;
            final int minY = -maxY;
            // Fling starts at y 0 with the velocity negated and effectively unbounded limits. A
            // downward finger fling (positive velocityY) moves the Scroller negative, which the
            // handler reports as positive deltas, the same sign as a downward drag.
            scroller.fling(0, lastScrollY, 0, (int)-velocityY, 0, 0, minY, maxY);
            sendScrollMessage(MESSAGE_SCROLL);

            return true;
        }
    };

    /**
     * The queued justify message ends the session once the Scroller is finished.
     */
    private void finishScroll()
    {
        // 滚动停止
        listener.onScrollFinish();
        sendScrollMessage(MESSAGE_JUSTIFY);
    }

    private void beginScroll()
    {
        if (!scrolling)
        {
            scrolling = true;

            listener.onScrollStart();
        }
    }

    void endScroll()
    {
        if (scrolling)
        {
            listener.onScrollEnd();
            scrolling = false;
        }
    }

    /**
     * 动画消息处理
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Reported with the opposite sign of the Scroller's motion. For example, scrollBy(100,
            // 0) reaching currY 30 reports -30.
            int delta = lastScrollY - currY;
            lastScrollY = currY;

            if (delta != 0)
            {
                listener.onScroll2(delta);
            }

            // 如果动画已经达到最后一帧
            if (Math.abs(currY - scroller.getFinalY()) < 1)
            {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }

            // 如果动画还没结束
            if (!scroller.isFinished())
            {
                // The next frame is queued immediately with no delay, and the Scroller's clock
                // sets the pace.
                handler.sendEmptyMessage(msg.what);
            }
            else if (msg.what == MESSAGE_SCROLL)
            {
                // A finished scroll queues a justify message, which reaches endScroll on the next
                // pass.
                finishScroll();
            }
            else
            {
                endScroll();
            }
        }
    };
}
