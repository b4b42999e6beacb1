/*
 * Rows implement this to restyle themselves while ItemTouchCallback holds them during a drag or
 * swipe.
 */
package com.talnodex.util.drag;

/**
 * 拖动开始时被选中、结束时恢复的列表行
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
