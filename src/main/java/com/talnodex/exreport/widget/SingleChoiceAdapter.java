/*
 * Turns a list of strings into platform single-choice rows and checks only the row whose position
 * equals selectedPosition. setSelectedPosition moves the check and tells the list to redraw.
 */
package com.talnodex.exreport.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {

    private final List<String> items;
    private final LayoutInflater inflater;
    /**
     * Not range-checked: -1, or any value outside 0 to size-1, leaves every row unchecked.
     */
    private int selectedPosition;

    public SingleChoiceAdapter(List<String> items, int selectedPosition, LayoutInflater inflater) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.inflater = inflater;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // The cast holds because the platform row layout is a CheckedTextView. Text and check are
        // both reset on every call, so a recycled row never keeps an old check.
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(items.get(position));
        textView.setChecked(position == selectedPosition);
        return convertView;
    }
}
