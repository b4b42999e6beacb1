/*
 * Lets a RecyclerView's rows be dragged up or down to reorder them. The item is moved inside the
 * shared data list and the adapter is told. Swiping is turned off.
 */
package com.talnodex.homepage.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

public class ItemTouchCallback<T> extends ItemTouchHelper.Callback {

    private final List<T> data;
    private final RecyclerView.Adapter adapter;

    public ItemTouchCallback(List<T> data, RecyclerView.Adapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag, so the owner must start one itself, for example
        // through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Adapter positions must equal indices in data. A position of -1 or past the end refuses
        // the move.
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return false;
        }
        // Swapping neighbours one step at a time shifts the items in between. Moving 1 to 3 swaps
        // 1 with 2 and then 2 with 3, so the old items 2 and 3 end up at 1 and 2.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
