/*
 * Either method receives the offset, because the default onVerticalOffset forwards to
 * onVerticalOffsetChanged.
 */
package com.talnodex.widget.ptrListview;

public interface VerticalOffsetListener {
    void onVerticalOffsetChanged(int verticalOffset);

    default void onVerticalOffset(int verticalOffset) {
        onVerticalOffsetChanged(verticalOffset);
    }
}
