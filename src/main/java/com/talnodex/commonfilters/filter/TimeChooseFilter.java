/*
 * A date-range filter offering three presets (today, this week, this month) or a custom start and
 * end date chosen in one shared DatePickerDialog. checkedIndex on the shared TimeChooseFilterData
 * holds the active preset (0, 1 or 2) or -1 for a custom range. Choosing a preset clears the text
 * fields and writes the timestamps at once. Picking a date only changes text, which getValues and
 * save later parse back into timestamps. render must run before reset, onClick, onDateSet,
 * getValues or save, because those use views that render assigns.
 */
package com.talnodex.commonfilters.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeChooseFilter implements DatePickerDialog.OnDateSetListener, View.OnClickListener, FilterView {
    private TimeChooseFilterData timeChooseFilterData;
    private Context mContext;
    /**
     * In custom mode the "yyyy-MM-dd" text in these two fields is the source of the range
     * timestamps.
     */
    private TextView start_edit;
    private TextView end_edit;
    /**
     * Set by each field's click listener before the dialog opens; onDateSet uses it to decide
     * which field receives the date.
     */
    private boolean isSelectStart;
    /**
     * Built once in the constructor and reused for both fields.
     */
    private DatePickerDialog dpd;

    private TextView todayTv;
    private RelativeLayout today;
    private TextView weeksTv;
    private RelativeLayout weeks;
    private TextView monthTv;
    private RelativeLayout month;
    private TextView tvTitle;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before widening to long; it is used
     * to stretch the end date to the end of its day.
     */
    private static final long TOTALMILLSPERDAY = 24 * 60 * 60 * 1000;


    /**
     * The dialog is created here, so the context must be usable for dialogs at construction time.
     */
    public TimeChooseFilter(Context context, TimeChooseFilterData timeChooseFilterData) {
        this.mContext = context;
        this.timeChooseFilterData = timeChooseFilterData;
        initDatePicker();
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        // TimeChooseFilterData.isHidden returns false, so this guard never skips rendering for
        // that class.
        if (timeChooseFilterData.isHidden()) return;
        View view = View.inflate(mContext, R.layout.activity_common_time_filter, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        today = (RelativeLayout) view.findViewById(R.id.today);
        weeks = (RelativeLayout) view.findViewById(R.id.weeks);
        month = (RelativeLayout) view.findViewById(R.id.month);
        // Each preset's label is expected to be the first child of its RelativeLayout.
        todayTv = (TextView) today.getChildAt(0);
        weeksTv = (TextView) weeks.getChildAt(0);
        monthTv = (TextView) month.getChildAt(0);
        today.setOnClickListener(this);
        weeks.setOnClickListener(this);
        month.setOnClickListener(this);
        start_edit = (TextView) view.findViewById(R.id.start_edit);
        end_edit = (TextView) view.findViewById(R.id.end_edit);
        start_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                isSelectStart = true;
                showDatePicker(start_edit.getText().toString().trim());
            }
        });
        end_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                isSelectStart = false;
                showDatePicker(end_edit.getText().toString().trim());
            }
        });
        String title = timeChooseFilterData.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // A zero timestamp means unset, and the field is left empty.
        if (timeChooseFilterData.getStartTimeStamp() != 0) {
            String startText = DateUtil.formatTime(timeChooseFilterData.getStartTimeStamp(), "yyyy-MM-dd");
            start_edit.setText(startText);
        }
        if (timeChooseFilterData.getEndTimeStamp() != 0) {
            String endText = DateUtil.formatTime(timeChooseFilterData.getEndTimeStamp(), "yyyy-MM-dd");
            end_edit.setText(endText);
        }
        // When the saved index is 0, 1 or 2, selectPreset clears the fields filled above and
        // recomputes that preset's timestamps; for -1 the custom dates stay.
        selectPreset(timeChooseFilterData.getCheckedIndex());
        layoutContainer.addView(view);
    }

    @Override
    public void reset() {
        // Clears the highlight, both fields and both timestamps, leaving index -1 and timestamps
        // of 0.
        resetSelection();
        start_edit.setText("");
        end_edit.setText("");
        timeChooseFilterData.setEndTimeStamp(0);
        timeChooseFilterData.setStartTimeStamp(0);
    }

    @Override
    public Map getValues() {
        //处理不选时间时处理
        if (timeChooseFilterData.getCheckedIndex() == -1) {
            // Parsing uses the default time zone, so a start date maps to local midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long startTime = 0;
            long endTime = 0;
            if (!TextUtils.isEmpty(start_edit.getText())) {
                try {
                    // If parsing fails, the timestamp stays 0, which is the same as unset.
                    startTime = sdf.parse(start_edit.getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(end_edit.getText())) {
                try {
                    // The end becomes inclusive: for local midnight M the stored value is M +
                    // 86,400,000 − 1, the last millisecond of that day when the day has no clock
                    // change.
                    endTime = sdf.parse(end_edit.getText().toString()).getTime() + TOTALMILLSPERDAY - 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            timeChooseFilterData.setStartTimeStamp(startTime);
            timeChooseFilterData.setEndTimeStamp(endTime);
        }


        Map map = new HashMap();
        Map subMap = new HashMap();
        // The range is nested under one entry keyed by the filter's index.
        subMap.put("startTimestamp", timeChooseFilterData.getStartTimeStamp());
        subMap.put("endTimestamp", timeChooseFilterData.getEndTimeStamp());
        map.put(timeChooseFilterData.getIndex(), subMap);
        return map;
    }

    @Override
    public void save() {
        //处理不选时间时处理
        if (timeChooseFilterData.getCheckedIndex() == -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long startTime = 0;
            long endTime = 0;
            if (!TextUtils.isEmpty(start_edit.getText())) {
                try {
                    startTime = sdf.parse(start_edit.getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(end_edit.getText())) {
                try {
                    endTime = sdf.parse(end_edit.getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            timeChooseFilterData.setStartTimeStamp(startTime);
            timeChooseFilterData.setEndTimeStamp(endTime);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Picking any date switches to custom mode and removes the preset highlight, but the
        // timestamps are not updated until getValues or save.
        resetSelection();
        timeChooseFilterData.setCheckedIndex(-1);
        // monthOfYear is zero-based; monthOfYear 2 with day 7 gives "03" and "07", which keeps the
        // text parseable as yyyy-MM-dd.
        String monthStr = String.valueOf(monthOfYear + 1);
        String dayStr = String.valueOf(dayOfMonth);
        if (monthOfYear + 1 < 10) {
            monthStr = "0" + monthStr;
        }
        if (dayOfMonth < 10) {
            dayStr = "0" + dayStr;
        }
        String viewString = year
                + "-"
                + monthStr
                + "-"
                + dayStr;
        if (isSelectStart) {
            start_edit.setText(viewString);
        } else {
            end_edit.setText(viewString);
        }
        dpd.dismiss();
    }


    private void initDatePicker() {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today's date. The later cap stops any day after the one given by
        // DateUtil.getTodayStartMillis from being picked.
        dpd = new DatePickerDialog(
                mContext, 3
                , this, mYear, mMonth, mDay);
        dpd.getDatePicker().setMaxDate(DateUtil.getTodayStartMillis());
    }

    /**
     * Positions the dialog on the field's current date, or on today when the field is empty. If
     * the text cannot be parsed, the dialog keeps its previous date and still opens.
     */
    private void showDatePicker(String selectdTime) {
        if (!TextUtils.isEmpty(selectdTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(selectdTime);
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTime(date);
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                dpd.updateDate(mYear, mMonth, mDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            int mYear = cal.get(Calendar.YEAR);
            int mMonth = cal.get(Calendar.MONTH);
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            dpd.updateDate(mYear, mMonth, mDay);
        }
        VdsAgent.showDialog(dpd);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each preset clears all highlights, records its index and then applies its own styling
        // and range.
        int id = v.getId();
        if (id == R.id.today) {
            resetSelection();
            timeChooseFilterData.setCheckedIndex(0);
            selectPreset(0);

        } else if (id == R.id.weeks) {
            resetSelection();
            timeChooseFilterData.setCheckedIndex(1);
            selectPreset(1);

        } else if (id == R.id.month) {
            resetSelection();
            timeChooseFilterData.setCheckedIndex(2);
            selectPreset(2);
        }
    }

    /**
     * Sets index -1 and restores the unselected colour and background on all three presets; the
     * fields and timestamps are left untouched.
     */
    private void resetSelection() {
        timeChooseFilterData.setCheckedIndex(-1);
        todayTv.setTextColor(Color.rgb(51, 51, 51));
        weeksTv.setTextColor(Color.rgb(51, 51, 51));
        monthTv.setTextColor(Color.rgb(51, 51, 51));
        today.setBackgroundResource(R.drawable.text_corner_bg);
        weeks.setBackgroundResource(R.drawable.text_corner_bg);
        month.setBackgroundResource(R.drawable.text_corner_bg);
    }
    /**
     * Index -1 does nothing. Any other index clears both fields, and indexes 0 to 2 also highlight
     * their preset and store the range from DensityUtil.
     */
    private void selectPreset(int index) {
        if (index == -1) return;

        start_edit.setText("");
        end_edit.setText("");
        if (index ==  0) {
            todayTv.setTextColor(Color.rgb(225, 81, 81));
            today.setBackgroundResource(R.drawable.text_corner_bg_selected);
            timeChooseFilterData.setStartTimeStamp(DensityUtil.getTodayStart());
            timeChooseFilterData.setEndTimeStamp(DensityUtil.getTodayEnd());

        } else if (index == 1) {
            weeksTv.setTextColor(Color.rgb(225, 81, 81));
            weeks.setBackgroundResource(R.drawable.text_corner_bg_selected);
            timeChooseFilterData.setStartTimeStamp(DensityUtil.getWeekStart());
            timeChooseFilterData.setEndTimeStamp(DensityUtil.getWeekEnd());

        } else if (index == 2) {
            monthTv.setTextColor(Color.rgb(225, 81, 81));
            month.setBackgroundResource(R.drawable.text_corner_bg_selected);
            timeChooseFilterData.setStartTimeStamp(DensityUtil.getMonthStart());
            timeChooseFilterData.setEndTimeStamp(DensityUtil.getMonthEnd());
        }
    }
}
