package com.talnodex.widget.visitlistview;

/**
 * Holds the listener of vertical drags that open and close the calendar.
 */
public final class DragListView {

    private DragListView() {
    }

    public interface OnDragListener {
        void onDragStart();

        /**
         * @param distance pixels moved since the last call, upward positive
         */
        void onDrag(int distance);

        void onDragEnd(boolean isExpand);
    }
}
