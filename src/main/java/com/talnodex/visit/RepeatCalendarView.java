/*
 * Builds a grid of toggleable text cells once the view is inflated from XML, choosing weekday, day
 * or month labels by the tag. Selection lives in each cell's own selected state, which showState
 * turns into background and text colors. Clicks toggle that state and notify the listener, while
 * selectDay and clearSelected change it without notifying. getAllSelectedArray reads the states
 * back in cell order.
 */
package com.talnodex.visit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义重复的选择日历：android:tag 为 week(周日到周六)、month(1到31日) 或 year(1到12月)。
 * 选中项以从1开始的序号给出，与重复规则的 definition 一致。
 */
public class RepeatCalendarView extends GridLayout implements View.OnClickListener {

    public interface OnSelectChangeListener {
        void onSelectChanged(RepeatCalendarView view);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#3A8EE6");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private final List<TextView> cells = new ArrayList<>();
    private OnSelectChangeListener listener;

    public RepeatCalendarView(Context context) {
        super(context);
    }

    public RepeatCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onFinishInflate runs only for XML inflation, so a view made with the one-argument
     * constructor gets no cells and its selection methods do nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        String kind = getTag() == null ? "" : getTag().toString();
        List<String> labels = new ArrayList<>();
        if ("week".equals(kind)) {
            int[] weekdays = new int[]{R.string.zhouri, R.string.zhouyi, R.string.zhouer, R.string.zhousan,
                    R.string.zhousi, R.string.zhouwu, R.string.zhouliu};
            for (int weekday : weekdays) {
                labels.add(getContext().getString(weekday));
            }
            setColumnCount(7);
        } else if ("year".equals(kind)) {
            for (int i = 1; i <= 12; i++) {
                labels.add(String.valueOf(i));
            }
            setColumnCount(6);
        } else {
            for (int i = 1; i <= 31; i++) {
                labels.add(String.valueOf(i));
            }
            setColumnCount(7);
        }
        // Converts 8dp to pixels, e.g. 16 pixels at density 2.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        for (String label : labels) {
            TextView cell = new TextView(getContext());
            cell.setText(label);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setOnClickListener(this);
            LayoutParams params = new LayoutParams();
            // A weight of 1 with zero width makes every column in a row share the width equally.
            // The 31 days in 7 columns fill four full rows plus three cells.
            params.columnSpec = spec(UNDEFINED, 1f);
            params.width = 0;
            addView(cell, params);
            cells.add(cell);
            showState(cell);
        }
    }

    public void setOnSelectChangeLis(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * index is 0-based while getAllSelectedArray reports 1-based numbers, so selectDay(0) reads
     * back as 1. Out-of-range indexes are ignored.
     */
    public void selectDay(int index) {
        if (index >= 0 && index < cells.size()) {
            cells.get(index).setSelected(true);
            showState(cells.get(index));
        }
    }

    public void clearSelected() {
        for (TextView cell : cells) {
            cell.setSelected(false);
            showState(cell);
        }
    }

    public List<String> getAllSelectedArray() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).isSelected()) {
                selected.add(String.valueOf(i + 1));
            }
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        showState((TextView) v);
        if (listener != null) {
            listener.onSelectChanged(this);
        }
    }

    private void showState(TextView cell) {
        cell.setBackgroundColor(cell.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
        cell.setTextColor(cell.isSelected() ? Color.WHITE : TEXT_COLOR);
    }
}
