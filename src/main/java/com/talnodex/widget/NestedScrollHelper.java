/*
 * Wraps a NestedScrollingChildHelper bound to one AbsListView; most methods pass straight through
 * to it. The list's own touch handling calls onTouchEvent, which starts a vertical nested scroll
 * on down, offers each move to the parent as a pre-scroll, and stops on up or cancel.
 * canScrollVertically judges from the laid-out children.
 */
package com.talnodex.widget;

import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Nested scrolling for a list: holds the child helper, feeds it the list's drags where the
 * framework does not, and answers whether the list can scroll further.
 */
public class NestedScrollHelper {

    private final AbsListView list;
    private final NestedScrollingChildHelper helper;
    /**
     * Scratch array reused for the parent's consumed distances.
     */
    private final int[] consumed = new int[2];
    /**
     * Y of the previous event, so each move reports only the distance since the last one.
     */
    private float lastY;

    public NestedScrollHelper(AbsListView list) {
        this.list = list;
        this.helper = new NestedScrollingChildHelper(list);
    }

    public void setEnabled(boolean enabled) {
        helper.setNestedScrollingEnabled(enabled);
    }

    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean canScrollVertically(int direction) {
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return false;
        }
        if (direction < 0) {
            // Upward scrolling remains while a row above is off screen or the first child's top
            // sits above the top padding.
            return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
        }
        View last = list.getChildAt(childCount - 1);
        // Downward scrolling remains while more rows follow (first visible 10 with 8 children in
        // 30 rows gives 18 < 30) or the last child reaches past the bottom padding.
        return list.getFirstVisiblePosition() + childCount < list.getCount()
                || last.getBottom() > list.getHeight() - list.getPaddingBottom();
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                helper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy: from y 500 to 470, dy is 30. The cast
                // drops fractions, and they are not carried to the next move.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                helper.dispatchNestedPreScroll(0, dy, consumed, null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                helper.stopNestedScroll();
                break;
            default:
                break;
        }
    }
}
