/*
 * Adapter for a grid or list with one row layout. A row is inflated and given a new
 * CommonViewHolder only when no recycled view is offered; otherwise the holder is taken back from
 * the recycled view's tag. The subclass's convert then fills the holder with that position's item.
 */
package com.talnodex.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的网格、列表Adapter，子类在convert中填充每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * The list reference is fixed at construction, so rows can only change by mutating that list
     * and calling notifyDataSetChanged.
     */
    private final List<T> items;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        // Without a recycled view, a row is inflated without attaching it to parent and a holder
        // is built for it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(convertView);
        } else {
            // The cast relies on every recycled row's tag being a CommonViewHolder.
            holder = (CommonViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }
}
