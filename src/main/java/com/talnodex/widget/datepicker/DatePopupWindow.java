/*
 * A bottom-anchored date picker popup with a left and a right button. The constructor builds an
 * inner PopupWindow around the inflated layout and starts the picker on today's date, or on a
 * given DateValue. show and dismissal act on that inner window. A tap on either button reads the
 * picker into a DateValue, hands it to the listener and then closes the window. DateValue keeps
 * its month 1-based and converts to and from "year-month-day" text. The picker's month is 0-based,
 * so every crossing between the two adds or subtracts one.
 */
package com.talnodex.widget.datepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

import java.util.Calendar;

/**
 * 日期选择PopupWindow
 */
public class DatePopupWindow extends PopupWindow implements View.OnClickListener {
    private OnDateSelectListener listener;

    private final PopupWindow popupWindow;

    private final DatePicker datePicker;

    private final TextView leftText, rightText;

    public DatePopupWindow(Context context) {
        final Calendar calendar = Calendar.getInstance();

        View view = View.inflate(context, R.layout.popup_window_date_selector_two_button, null);
        // Full screen width, height wrapping the layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the window, or the back key, close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        datePicker = (DatePicker) view.findViewById(R.id.dp_date_picker);
        datePicker.setCalendarViewShown(false);
        // The picker starts on the current date. The two-argument constructor may then overwrite
        // it.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        leftText = (TextView) view.findViewById(R.id.tv_left_text);
        leftText.setOnClickListener(this);
        rightText = (TextView) view.findViewById(R.id.tv_right_text);
        rightText.setOnClickListener(this);
    }

    public DatePopupWindow(Context context, DateValue dateValue) {
        this(context);
        if (dateValue != null) {
            // DateValue months run 1 to 12 and DatePicker months run 0 to 11. For example, a
            // DateValue month of 3 becomes picker month 2. A null dateValue keeps today's date.
            datePicker.updateDate(dateValue.getYear(), dateValue.getMonth() - 1, dateValue.getDay());
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Forwarded to the inner window because that is the window shown and dismissed, so a
        // dismiss listener set on this object directly would not be reached.
        popupWindow.setOnDismissListener(listener);
    }

    public void show(View parent) {
        // popupWindow is final and always a PopupWindow, so the VdsAgent branch is the one taken.
        // VdsAgent.showAtLocation receives the same window, parent, gravity and offsets.
        if (!(popupWindow instanceof PopupWindow))
        {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else
        {
            VdsAgent.showAtLocation(popupWindow, parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The VdsAgent call comes first so it sees every click, whether or not a listener is set.
        VdsAgent.onClick(this, v);
        if (v == leftText) {
            if (listener != null) {
                listener.onLeftClick(getSelectedDate());
                // The window closes only when a listener exists. With no listener, a button tap
                // leaves the popup open.
                popupWindow.dismiss();
            }
        } else if (v == rightText) {
            if (listener != null) {
                listener.onRightClick(getSelectedDate());
                popupWindow.dismiss();
            }
        }
    }

    public DateValue getSelectedDate() {
        int year = datePicker.getYear();
        // Converts the picker's 0-based month to 1-based. For example, picker month 11 becomes 12.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();

        return new DateValue(year, month, day);
    }

    /**
     * 回调
     */
    public interface OnDateSelectListener {
        void onLeftClick(DateValue dateValue);

        void onRightClick(DateValue dateValue);
    }

    /**
     * A plain year/month/day holder with a 1-based month. No range is checked, so any ints are
     * accepted.
     */
    public static class DateValue {
        private int year;
        private int month;
        private int day;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public DateValue(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public String toString() {
            // No zero padding: year 12, month 3, day 4 gives "12-3-4". parse reads that form back.
            return year + "-" + month + "-" + day;
        }

        /**
         * Returns null for null or empty text, fewer than three dash-separated parts, or any part
         * that is not an integer. Parts past the third are ignored, so "12-3-4-9" gives 12, 3, 4.
         * A sign cannot survive the split on "-", so a parsed value is never negative. The -1
         * starting values therefore mark exactly the parts left unparsed when parseInt throws.
         */
        public static DateValue parse(String str) {
            DateValue result = null;
            if (!TextUtils.isEmpty(str)) {
                String[] array = str.split("-");
                if (array.length >= 3) {
                    int year = -1, month = -1, day = -1;
                    try {
                        year = Integer.parseInt(array[0]);
                        month = Integer.parseInt(array[1]);
                        day = Integer.parseInt(array[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (year != -1 && month != -1 && day != -1) {
                        result = new DateValue(year, month, day);
                    }
                }
            }
            return result;
        }
    }

}
