/*
 * Adapts a list of beans to a list view and hands building and binding of each row to an
 * ItemViewHolder subclass that createHolder supplies. When the list view offers a recycled row,
 * getView finds its holder in the row's tag, which the holder set on its root view when it was
 * built. It then rebinds that holder to the bean at the new position.
 */
package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BeanListAdapter<Bean, Holder extends ItemViewHolder<Bean>> extends BaseAdapter {
    protected final Context context;
    protected List<Bean> items;

    public BeanListAdapter(Context context, List<Bean> data) {
        this.context = context;
        items = data;
    }

    /**
     * @param items item的数据
     */
    public void setItems(List<Bean> items) {
        // Only swaps the list reference and does not call notifyDataSetChanged, so rows change
        // only after that is called.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Bean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move with the rows whenever the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item = null;
        if (null == convertView) {
            item = createHolder(context);
        } else {
            item = ((Holder) convertView.getTag());
        }
        item.bind(getItem(position), position, getCount());
        return item.getRootView();
    }

    protected abstract Holder createHolder(Context context);

}
