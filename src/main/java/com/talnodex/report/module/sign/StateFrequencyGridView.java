/*
 * Lays out a horizontal row of five equal-width, centred cells, each showing a count, the ci
 * string and, on a second line, its label. setMainData discards the old cells and builds new ones
 * on each call, and a null count fills every cell with 0.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendanceCount;

public class StateFrequencyGridView extends LinearLayout {

    /**
     * The order of these labels must match the order of the values built in setMainData, since
     * both are read by the same index.
     */
    private static final int[] LABELS = {R.string.chidao, R.string.zaotui, R.string.qingjia, R.string.chucha, R.string.queqin};

    public StateFrequencyGridView(Context context) {
        this(context, null);
    }

    public StateFrequencyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMainData(AttendanceCount count) {
        removeAllViews();
        // A null count gives an all-zero array of the same length, so the loop below still finds
        // one value for each label.
        int[] values = count == null ? new int[LABELS.length] : new int[]{count.getLate(), count.getLeaveEarly(),
                count.getVacation(), count.getAccommodation(), count.getAbsent()};
        for (int i = 0; i < LABELS.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#666666"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.setText(values[i] + StringResources.getString(R.string.ci) + "\n" + StringResources.getString(LABELS[i]));
            // Width 0 with weight 1 gives every cell an equal share of the row's width.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
