/*
 * Base adapter for the left title column of a report table. Each item shows one TextView, 100dp
 * wide and 40dp tall. Its text comes from getTitle, and its color comes from isHighlighted. Items
 * are copied into the adapter's own list. update replaces them and refreshes the list.
 */
package com.talnodex.report.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.user.common.LoginViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格类列表页Adapter基类
 *
 * @param <T> 实体类型
 *
 */
public abstract class TableTitleAdapter<T> extends BaseAdapter {

    final int TYPE_NORMAL = 0;
    final int TYPE_TITLE = 1;

    private List<T> items = new ArrayList<>();
    private Context context;

    public TableTitleAdapter(Context context, @NonNull List<T> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.table_textview_left_title, null);
            // The 40dp height matches the row height TableAdapter uses for the table body.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) LoginViewUtils.dpToPx(SOSApplication.getAppContext(), 100.0F),
                    (int) LoginViewUtils.dpToPx(SOSApplication.getAppContext(), 40.0F)));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        // Both branches set a color on every bind, because a recycled view keeps whatever color it
        // had for its earlier item.
        if (isHighlighted(item)) {
            holder.titleView.setTextColor(StringResources.getColor(R.color.common_light_blue));
        } else {
            holder.titleView.setTextColor(StringResources.getColor(R.color.common_title));
        }
        holder.titleView.setText(getTitle(item));
        return convertView;
    }

    /**
     * This adapter keeps no row cache, so replacing the items and notifying the list is enough.
     */
    public void update(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Subclasses decide which items are shown in light blue instead of the normal title color.
     */
    public abstract boolean isHighlighted(T t);

    public abstract CharSequence getTitle(T t);

    static class ViewHolder {

        public TextView titleView;

        public ViewHolder(View view) {
            // The inflated layout must contain a TextView with id tv_table_left.
            titleView = (TextView) view.findViewById(R.id.tv_table_left);
        }
    }
}
