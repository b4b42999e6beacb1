/*
 * Receives moves and swipe dismissals from ItemTouchCallback as adapter positions.
 */
package com.talnodex.util.drag;

/**
 * 可拖动排序、滑动删除的列表Adapter
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
