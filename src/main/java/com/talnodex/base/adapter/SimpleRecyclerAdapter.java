/*
 * RecyclerView adapter that keeps its rows in a plain list. It inflates the layout chosen by the
 * subclass and passes each row's item to the subclass for binding. setItems swaps in a copy of the
 * new list; when the subclass supplies a DiffCallback it dispatches only the computed changes, and
 * otherwise it refreshes everything. appendItems adds rows to the end and notifies just the
 * inserted range.
 */
package com.talnodex.base.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据放在items里的RecyclerView.Adapter：子类给出行布局、创建和绑定ViewHolder；
 * 给出DiffCallback时，setItems只刷新变化的行
 */
public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * The list is untyped, so the subclass casts each item in its bind method.
     */
    protected List items = new ArrayList();

    public SimpleRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position);

    /**
     * Returning null, the default, makes setItems fall back to notifyDataSetChanged.
     */
    protected DiffCallback createDiffCallback(List oldItems, List newItems) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching to it gives the row correct layout params
        // and leaves adding it to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return onCreateViewHolder(parent, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List newItems) {
        List oldItems = items;
        // The caller's list is copied, so later changes to it do not affect the adapter. The old
        // list is kept so the diff can compare the two.
        items = new ArrayList(newItems);
        DiffCallback callback = createDiffCallback(oldItems, items);
        if (callback == null) {
            notifyDataSetChanged();
        } else {
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
        }
    }

    public void showItems(List newItems) {
        setItems(newItems);
    }

    @SuppressWarnings("unchecked")
    public void appendItems(List newItems) {
        // The start index is taken before adding. For example, 10 existing rows plus 5 new ones
        // notifies an insertion of 5 rows at position 10.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
