package com.talnodex.widget.dslv;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a drag on a DragSortListView when a touch goes down on a row that pickPosition allows,
 * and hands the rest of the gesture to the list.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView listView;
    private final int dragHandleId;
    private boolean removeEnabled;

    public DragSortController(DragSortListView listView, int dragHandleId, int dragInitMode, int removeMode) {
        this.listView = listView;
        this.dragHandleId = dragHandleId;
    }

    public void setRemoveEnabled(boolean enabled) {
        this.removeEnabled = enabled;
    }

    /**
     * The list position under the touch, or -1.
     */
    public int getHitPosition(MotionEvent ev) {
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        return position == AdapterView.INVALID_POSITION ? -1 : position;
    }

    /**
     * The row a touch may start dragging, or -1; by default any row whose drag handle the touch
     * hits.
     */
    public int pickPosition(MotionEvent ev) {
        int position = getHitPosition(ev);
        if (position < 0) {
            return -1;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row != null ? row.findViewById(dragHandleId) : null;
        if (handle == null) {
            return position;
        }
        int x = (int) ev.getX() - row.getLeft();
        int y = (int) ev.getY() - row.getTop();
        return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom()
                ? position : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pickPosition(ev);
            return position >= 0 && listView.startDrag(position, ev);
        }
        return listView.onDragTouch(ev);
    }

    @Override
    public View createFloatView(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Override
    public void limitFloatPosition(View floatView, Point floatPoint, Point touchPoint) {
    }

    @Override
    public void destroyFloatView(View floatView) {
    }
}
