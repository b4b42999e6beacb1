/*
 * Watches touches in onInterceptTouchEvent. Once a move passes the touch slop and is more vertical
 * than horizontal, it takes the gesture from its children and calls onDragStart. Its own
 * onTouchEvent then reports each move's change to onDrag. On up or cancel it calls onDragEnd with
 * whether the finger ended above where it went down. Without a listener it never intercepts.
 */
package com.talnodex.widget.visitlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Takes over vertical drags from its children and reports them to the OnDragListener; the drag
 * ends upward (true) or downward (false).
 */
public class DragRelativeLayout extends RelativeLayout {

    private final int touchSlop;
    private DragListView.OnDragListener listener;
    private float downX;
    private float downY;
    /**
     * Y of the last reported point, so that each onDrag gets only the change since the previous
     * one.
     */
    private float lastY;
    private boolean dragging;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(DragListView.OnDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every gesture starts with no drag and a fresh reference point.
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 8, a move of dy 20 and dx 5 starts a drag, while dy 20 and dx 30
                // leaves the gesture with the child.
                if (listener != null && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    // Resetting lastY here keeps the distance already travelled through the slop
                    // out of the first onDrag.
                    lastY = ev.getY();
                    listener.onDragStart();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that never became a drag get RelativeLayout's usual handling.
        if (!dragging || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving from 300 to 280 reports 20, since upward is positive. The cast drops any
                // fraction of a pixel.
                listener.onDrag((int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel is judged the same way as an up, by where the last point lies against
                // the down point.
                listener.onDragEnd(event.getY() < downY);
                break;
            default:
                break;
        }
        return true;
    }
}
