/*
 * Base class for simple list adapters. It holds a context, an inflater and a caller-supplied list,
 * and answers count, item and id from that list, so a subclass only has to supply getView. A null
 * list counts as empty. setItems swaps the list and redraws in one step.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 类描述：通用的ListAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * The simple name of the runtime subclass, not of BaseListAdapter.
     */
    protected final String className = getClass().getSimpleName();
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * adapter中数据集合
     */
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

    }

    public List<T> getItems() {
        return items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Context getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        // Returns null for a null list or for the position one past the end. Other out-of-range
        // positions still reach List.get and throw.
        if (position == getCount() || items == null)
            return null;
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the reference as given, so later outside edits to that list show up on the next
     * redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
