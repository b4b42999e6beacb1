/*
 * startDrag builds and lays out the float view, hides the real row and records where the finger
 * gripped it. onDragTouch then feeds MOVE, UP and CANCEL events through moveFloat, and
 * dispatchDraw paints the float view over the children at floatPoint. A drag is in progress
 * exactly while floatView is non-null. The caller routes touches: startDrag on the down event,
 * onDragTouch for the rest. A float view manager must be set before any drag starts.
 */
package com.talnodex.widget.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. The float view manager makes the floating
 * copy of the row and may hold it back; on release the drop listener moves the item.
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private View floatView;
    private int dragPosition = INVALID_POSITION;
    /**
     * The distance from the row's top to the finger at drag start, so the float keeps the same
     * grip point instead of jumping to the finger.
     */
    private int touchOffsetY;
    private final Point floatPoint = new Point();
    private final Point touchPoint = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /**
     * Starts dragging the row at position, which the touch event ev hit.
     */
    public boolean startDrag(int position, MotionEvent ev) {
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position; a row off screen gives null and the drag is refused.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (floatViewManager == null || row == null) {
            return false;
        }
        floatView = floatViewManager.createFloatView(position);
        // The float view is never added to the hierarchy, so it is measured at the list's exact
        // width with free height and laid out at the origin by hand; otherwise it would have no
        // size when drawn.
        floatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        dragPosition = position;
        touchOffsetY = (int) ev.getY() - row.getTop();
        // INVISIBLE rather than GONE keeps the row's space, so the list does not reflow while
        // dragging.
        row.setVisibility(INVISIBLE);
        moveFloat(ev);
        return true;
    }

    /**
     * Follows the touch while dragging; returns false when no drag is going on.
     */
    public boolean onDragTouch(MotionEvent ev) {
        if (floatView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat(ev);
                break;
            case MotionEvent.ACTION_UP:
                moveFloat(ev);
                // The drop target is the row under the float's vertical centre, at the list's
                // horizontal middle. For example, a float top of 300 with a height of 80 probes y
                // 340.
                int to = pointToPosition(getWidth() / 2, floatPoint.y + floatView.getHeight() / 2);
                // Releasing over no row drops the item back at its old position.
                stopDrag(to == INVALID_POSITION ? dragPosition : to);
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel the item goes back where it came from, so moveItem gets from equal to
                // to.
                stopDrag(dragPosition);
                break;
            default:
                break;
        }
        return true;
    }

    private void moveFloat(MotionEvent ev) {
        touchPoint.set((int) ev.getX(), (int) ev.getY());
        // x is pinned to 0 so the float slides only vertically; the manager may then change
        // floatPoint in place.
        floatPoint.set(0, touchPoint.y - touchOffsetY);
        floatViewManager.limitFloatPosition(floatView, floatPoint, touchPoint);
        invalidate();
    }

    private void stopDrag(int to) {
        View dragged = floatView;
        int from = dragPosition;
        // Cleared before the listener runs, so isDragging is already false inside moveItem and
        // dispatchDraw stops drawing the float.
        floatView = null;
        dragPosition = INVALID_POSITION;
        // Makes every child visible again instead of tracking which view was hidden.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (dropListener != null) {
            dropListener.moveItem(from, to);
        }
        floatViewManager.destroyFloatView(dragged);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            // Drawn after super.dispatchDraw, so the float sits on top of the rows.
            canvas.translate(floatPoint.x, floatPoint.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    public interface DropListener {
        void moveItem(int from, int to);
    }

    public interface FloatViewManager {
        View createFloatView(int position);

        void limitFloatPosition(View floatView, Point floatPoint, Point touchPoint);

        void destroyFloatView(View floatView);
    }
}
