/*
 * Lets a row start its own drag, since ItemTouchCallback turns off long-press dragging.
 */
package com.talnodex.util.drag;

import android.support.v7.widget.RecyclerView;

/**
 * 列表行的拖动把手被按下时，开始拖动这一行
 */
public interface DragHelper {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
