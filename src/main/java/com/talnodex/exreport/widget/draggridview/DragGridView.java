/*
 * Starts a drag when a finger rests on a cell for dragResponseMS, 1000 by default, then swaps the
 * dragged cell with each cell the finger moves onto, through DragGridAdapter. An optional outer
 * Handler gets empty message 0 when a drag starts and 1 when it ends. DOWN arms the delayed
 * startDrag, MOVE swaps while dragging, and UP or CANCEL disarms it and ends the drag.
 */
package com.talnodex.exreport.widget.draggridview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class DragGridView extends GridView {

    private long dragResponseMS = 1000;
    private Handler outerHandler;
    private boolean dragging;
    private int dragPosition = AdapterView.INVALID_POSITION;
    /**
     * Created on the thread that builds the view, so startDrag runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            if (outerHandler != null) {
                outerHandler.sendEmptyMessage(0);
            }
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setOuterHandler(Handler outerHandler) {
        this.outerHandler = outerHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // Moving before the delay does not disarm this; only UP or CANCEL does, so a
                    // slow slide across cells can still start a drag.
                    handler.postDelayed(startDrag, dragResponseMS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != AdapterView.INVALID_POSITION && target != dragPosition
                            && getAdapter() instanceof DragGridAdapter) {
                        ((DragGridAdapter) getAdapter()).swapItems(dragPosition, target);
                        // dragPosition follows the finger, so each swap starts from where the cell
                        // now is: dragging from 2 over 3 and then 4 swaps 2 with 3, then 3 with 4.
                        dragPosition = target;
                    }
                    // While dragging, move events are not passed on to the grid, so it does not
                    // scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                if (dragging) {
                    dragging = false;
                    if (outerHandler != null) {
                        outerHandler.sendEmptyMessage(1);
                    }
                    // The UP or CANCEL that ends a drag is also withheld, so the grid never sees
                    // the release.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
