/*
 * Backs a selection list of ItemModel rows. Each name shows its first match of a search keyword in
 * a fixed colour, and each row has a check mark whose form depends on the mode. In multi-select
 * mode every row shows a checkbox image set from isCheck; otherwise only checked rows show the
 * single check mark. The adapter owns its list: setItems clears it and copies the given items in,
 * addItems appends, and getItems hands out that same list.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter and never replaced; setItems and addItems copy into it.
     */
    private final List<ItemModel> items = new ArrayList<>();
    private boolean multiSelect;
    private String keyword;

    public ItemSelectAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ItemModel> items) {
        // Because the list is cleared first, passing the list from getItems here leaves the
        // adapter empty. Neither setItems nor addItems redraws, so calling notifyDataSetChanged is
        // the caller's job, as it is after setMultiSelect.
        this.items.clear();
        addItems(items);
    }

    public void addItems(List<ItemModel> items) {
        // A null list adds nothing.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public List<ItemModel> getItems() {
        return items;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Unlike the other setters, this one redraws at once so the highlight follows the keyword
        // as it changes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_select, parent, false);
        }
        ItemModel item = items.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView singleCheck = (ImageView) convertView.findViewById(R.id.single_check);
        ImageView multiCheck = (ImageView) convertView.findViewById(R.id.iv_check);
        name.setText(highlight(item.getName()));
        // Both check views are set on every bind, since a recycled row may come from the other
        // mode.
        if (multiSelect) {
            singleCheck.setVisibility(View.GONE);
            multiCheck.setVisibility(View.VISIBLE);
            multiCheck.setImageResource(item.isCheck() ? R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        } else {
            multiCheck.setVisibility(View.GONE);
            singleCheck.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private CharSequence highlight(String text) {
        // With no keyword, or a null name, the text is returned unchanged.
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        // The match is case-sensitive and only the first one is coloured; for example, the name
        // "North Store" with keyword "Store" colours characters 6 up to 11.
        int start = text.indexOf(keyword);
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.rgb(0x1a, 0x8c, 0xff)), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
