/*
 * Supplies list rows for smart messages and picks one of two row layouts for each item.
 * getItemViewType gives items whose canOpen() is true type 0, drawn by SmartMessageNormalView, and
 * all other items type 1, drawn by SmartMessageUnknowView. getView reuses convertView only when it
 * is already the matching view class; otherwise it inflates that type's layout. Before binding,
 * each item gets a time-header flag through setSelected, worked out by comparing its creation time
 * with the previous item's. The caller's list is kept by reference, so later changes to it show on
 * the next getCount or getView.
 */
package com.talnodex.im.smartmessage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.smartmessage.view.widget.SmartMessageNormalView;
import com.talnodex.im.smartmessage.view.widget.SmartMessageUnknowView;
import com.talnodex.mgm.R;

import java.util.List;

public class SmartMessageAdapter extends BaseAdapter {
    private Context context;
    private List<BaseSmartMessage> items;
    private LayoutInflater inflater;

    public SmartMessageAdapter(Context context, List<BaseSmartMessage> cards) {
        this.context = context;
        this.items = cards;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BaseSmartMessage getItemAt(int position) {
        // Returns null for a null list; otherwise position must be a valid index into the list.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 1 instead of touching the
        // list.
        if (items == null || position < 0 || position >= items.size()) {
            return 1;
        }

        BaseSmartMessage item = items.get(position);
        return item.canOpen() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values 0 and 1 returned by getItemViewType, because recycled views
        // are pooled per type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseSmartMessage item = items.get(position);
        // The header flag is stored on the item before setData, so it is already set when the row
        // binds.
        item.setSelected(needsTimeHeader(position));

        switch (getItemViewType(position)) {
            case 0: {
                // The instanceof check protects the cast below; a recycled view of the other class
                // is dropped and a new one is inflated.
                if (convertView == null || !(convertView instanceof SmartMessageNormalView)) {
                    convertView = inflater.inflate(R.layout.view_smart_message_normal, null);
                }
                SmartMessageNormalView view = (SmartMessageNormalView) convertView;
                view.setData(item);
                break;
            }

            case 1: {
                if (convertView == null || !(convertView instanceof SmartMessageUnknowView)) {
                    convertView = inflater.inflate(R.layout.view_smart_message_unknow, null);
                }
                SmartMessageUnknowView view = (SmartMessageUnknowView) convertView;
                view.setData(item);
                break;
            }
        }

        return convertView;
    }

    // The first item, and any item more than a minute apart from the previous one, gets a time header
    private boolean needsTimeHeader(int index) {
        boolean result = false;
        if (index == 0) {
            result = true;
        } else {
            BaseSmartMessage lastItem = items.get(index - 1);
            BaseSmartMessage item = items.get(index);
            // The absolute difference makes the order of the two times irrelevant. For example,
            // createOn values 0 and 90000 ms differ by 90000, which is above the 60000 limit, so a
            // header is shown; 0 and 45000 do not get one.
            long difference = Math.abs(item.getMessage().getCreateOn() - lastItem.getMessage().getCreateOn());
            if (difference > 1000 * 60) {
                result = true;
            }
        }

        return result;
    }
}
