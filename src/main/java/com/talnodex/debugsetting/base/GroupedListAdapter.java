/*
 * Shows grouped data as one flat list view. The constructor flattens each group into its tag row
 * followed by its item rows, and the adapter then serves that flat list by position. Subclass
 * GroupViewHolders build the rows. Each row view carries its holder as its plain tag and its view
 * type under a separate key. A recycled view is reused only when its stored type matches the type
 * at the new position; otherwise a fresh holder and view are made.
 */
package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.mgm.R;
import com.talnodex.util.collection.group.Grouped;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组 的数据 适配器
 *
 */
public abstract class GroupedListAdapter<GroupTag, Item, GroupedData extends Grouped<GroupTag, Item>> extends BaseAdapter {
    private List<Object> items;
    private Context context;

    public GroupedListAdapter(List<GroupedData> data, Context context) {
        this.items = flatten(data);
        this.context = context;
    }

    /**
     * Example: groups [A: x, y] and [B: none] become [A, x, y, B]. A null group is skipped
     * entirely, a null tag adds no header row, and null items are dropped, so positions count only
     * real rows.
     */
    private List<Object> flatten(List<GroupedData> data){
        List<Object> items = new ArrayList<Object>();
        if(data == null || data.size() == 0) return items;

        for (GroupedData groupedData : data) {
            if (groupedData == null) continue;
            Object tag = groupedData.getGroupTag();
            if(tag != null){
                items.add(tag);
            }
            List<Item> list = groupedData.getItems();
            if (list == null || list.size() == 0) continue;
            for (Item item : list) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 give null instead of throwing.
        return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if(item == null){
            convertView = null;
        }else{
            int viewType = getItemViewType(position);
            GroupViewHolder viewHolder = null;
            // The type is stored as an Integer and read back through its string form. Every view
            // this method creates gets the key set before it is returned.
            if(convertView == null || Integer.parseInt(convertView.getTag(R.id.key_item_view_type).toString()) != viewType){
                viewHolder = createViewHolder(context, parent, item);
                convertView = viewHolder.getView();
                // The key is set only on new views; a reused view already carries the same type.
                convertView.setTag(R.id.key_item_view_type, viewType);
            }else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            viewHolder.refresh(item);

        }
        return convertView;
    }

    protected abstract GroupViewHolder createViewHolder(Context context, ViewGroup parent, Object item);

}
