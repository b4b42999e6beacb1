/*
 * Adapter for a list with one row layout. getView obtains a ViewHolder for the row and passes it,
 * with the row's item, to the subclass's convert.
 */
package com.talnodex.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的列表Adapter：子类只需在convert中把数据填到ViewHolder
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    /**
     * datas always refers to the same list as items; both are assigned together.
     */
    protected List<T> datas;
    protected final int layoutId;
    /**
     * This holds the position of the row most recently built in getView, so convert can read it.
     */
    protected int currentPosition;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.datas = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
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
        currentPosition = position;
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void setData(List<T> items) {
        // The list is stored, not copied, so the caller's later changes appear at the next
        // refresh.
        this.items = items;
        this.datas = items;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }
}
