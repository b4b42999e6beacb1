/*
 * Shows SelectProjectActivity.ProjectItem names as plain rows, with no checkbox or click handling
 * in the adapter. setItems replaces the list and redraws.
 */
package com.talnodex.work.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.SelectProjectActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleProjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SelectProjectActivity.ProjectItem> items;
    public static Map<Long, String> selectedItems = new HashMap<>();

    public SingleProjectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SelectProjectActivity.ProjectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public SelectProjectActivity.ProjectItem getEntry(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SingleHolder holder;
        if (convertView == null) {
            holder = new SingleHolder();
            convertView = inflater.inflate(R.layout.select_single_project_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_select_project_item_name);
            holder.divider = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (SingleHolder) convertView.getTag();
        }
        holder.name.setText(items.get(position).getName());
        // Hides the divider under the last row; with 4 items only position 3 hides it, and
        // recycled views get it shown again.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Holds the name and divider views found once at inflate time for reuse.
     */
    static class SingleHolder {
        TextView name;
        View divider;
    }
}
