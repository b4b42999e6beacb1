/*
 * Backs a ListView with a list of items, inflating every row from one layout id and reusing rows
 * through a holder kept in each row's tag. getView builds a holder with createViewHolder only for
 * a new row, reads it back from the tag for a recycled one, then passes it to bindViewHolder with
 * the item at that position. setItems replaces the list and appendItems grows it, and both refresh
 * the view.
 */
package com.talnodex.fromcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Purpose: Simplest way to write a holder pattern adapter
 */

public abstract class BaseListAdapter<E, ViewHolder> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<E> items;
    protected int layoutId;

    public BaseListAdapter(Context ctx, List<E> items, int layoutId) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public E getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing, so
        // bindViewHolder may receive a null item.
        if (items == null || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View itemView, ViewGroup parent) {
        Object holder;
        if (itemView == null) {
            itemView = inflate(layoutId, parent);
            holder = createViewHolder(itemView);
            // The tag is what lets a recycled row skip createViewHolder; the cast below assumes
            // every row came from this adapter.
            itemView.setTag(holder);
        } else {
            holder = itemView.getTag();
        }
        bindViewHolder((ViewHolder) holder, getItem(position), position);
        return itemView;
    }

    private View inflate(int layoutId, ViewGroup parent) {
        // false keeps the parent's layout params without attaching, since ListView attaches rows
        // itself.
        return inflater.inflate(layoutId, parent, false);
    }

    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<E> more) {
        if (null != more) {
            // With no list yet, the given list itself is kept, so later appends add into the
            // caller's list, which must then be modifiable.
            if (null == this.items) this.items = more;
            else this.items.addAll(more);
            notifyDataSetChanged();
        }
    }

    public abstract ViewHolder createViewHolder(View itemView);

    public abstract void bindViewHolder(ViewHolder holder, E item, int position);
}
