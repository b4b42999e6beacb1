/*
 * Adapts a pair of lists to DiffUtil.Callback. It reports their sizes and turns position pairs
 * into element pairs, which the subclass's typed identity and content checks then compare.
 */
package com.talnodex.base.adapter;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * 新旧两个列表的比较，子类按元素类型判断是否同一项、内容是否相同
 */
public abstract class DiffCallback<T> extends DiffUtil.Callback {

    private final List<T> oldItems;
    private final List<T> newItems;

    /**
     * The constructor keeps references to the lists rather than copies, so neither list may change
     * while DiffUtil is computing the diff.
     */
    public DiffCallback(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // oldPosition indexes oldItems and newPosition indexes newItems. For example, (2, 0)
        // compares the third old item with the first new one.
        return areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
    }
}
