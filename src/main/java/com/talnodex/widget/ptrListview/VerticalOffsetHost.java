package com.talnodex.widget.ptrListview;

/**
 * A screen that tells its pages how far its collapsing header has moved.
 */
public interface VerticalOffsetHost {
    void setScrollListener(VerticalOffsetListener listener);

    default void setOnVerticalOffsetListener(VerticalOffsetListener listener) {
        setScrollListener(listener);
    }
}
