/*
 * Holds the labels for the visit delay choices and the minutes they mean, and reads selection
 * state back from a ListView whose rows match the labels one to one. initOptions must run first,
 * since every other method indexes into options.
 */
package com.talnodex.visit.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访延期差选择和自定义时间选择
 */

public class VisitDelayOptions {

    /**
     * Minutes for the chosen preset, defaulting to 5; the custom choice leaves it unchanged.
     */
    public int delayMinutes = 5;
    public List options;

    public VisitDelayOptions() {

    }

    /**
     * The order is fixed: the four presets first and the custom entry last, which
     * isCustomInputInvalid relies on.
     */
    public void initOptions() {
        options = new ArrayList();
        options.add("5分钟");
        options.add("15分钟");
        options.add("30分钟");
        options.add("1小时");
        options.add("自定义");
    }


    /**
     * Maps the first four labels to 5, 15, 30 and 60 minutes; the custom label or any unknown text
     * keeps the previous value.
     */
    public void setDelayFromLabel(String event) {
        if (event.equals(options.get(0))) {
            delayMinutes = 5;
        } else if (event.equals(options.get(1))) {
            delayMinutes = 15;
        } else if (event.equals(options.get(2))) {
            delayMinutes = 30;
        } else if (event.equals(options.get(3))) {
            delayMinutes = 60;
        }
    }

    /**
     * 取消同级其他按钮的选中状态
     */
    public void uncheckOtherOptions(String event, ListView mDelayListView) {

        // ListView children are the visible rows only, so option i is child i less the first
        // visible position. Rows off screen have no child and are skipped.
        for (int i = 0; i < options.size(); i++) {
            View option = mDelayListView.getChildAt(i - mDelayListView.getFirstVisiblePosition());
            if (!event.equals(options.get(i)) && option != null) {
                RadioButton rb = (RadioButton) option.findViewById(R.id.delay_rb);
                rb.setChecked(false);
            }
        }
    }

    /**
     * 自定义时间已经选中但是没有选择时间
     */
    public boolean isCustomInputInvalid(ListView mDelayListView) {
        // The custom option is the last row; if that row is scrolled out of view there is no
        // child, and the input counts as valid.
        View customOptionsView = mDelayListView.getChildAt(options.size() - 1
                - mDelayListView.getFirstVisiblePosition());
        if (customOptionsView == null) {
            return false;
        }
        RadioButton rb = (RadioButton) customOptionsView.findViewById(R.id.delay_rb);

        TextView visitDelayTime = (TextView) customOptionsView.findViewById(R.id.select_time_tv);

        // Invalid only when custom is checked and its time field is still empty.
        if (rb.isChecked() && TextUtils.isEmpty(visitDelayTime.getText()
                .toString())) {
            return true;
        }
        return false;
    }
}
