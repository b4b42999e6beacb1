/*
 * Wraps the platform DatePickerDialog with its own OK and Cancel buttons. A day below 1 switches
 * on month-only mode: the picker starts on day 1 and its day field is hidden if the layout has
 * one. On OK, the picked year, month and day (1 in month-only mode) go into a cleared Calendar, so
 * the time is midnight, and are formatted for the listener. Cancel calls the listener's onCancel,
 * which does nothing by default.
 */
package com.talnodex.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day, or with a day of -1 only a month; the listener gets the picked time and its text
 * (yyyy-MM-dd, or yyyy-MM for a month).
 */
public class DatePickerDialog2 extends DatePickerDialog {

    private final boolean monthOnly;

    public DatePickerDialog2(Context context, int theme, String title, int year, int month, int day,
                             final DateSelectListener listener) {
        // The base dialog gets no date callback, so results reach the caller only through the
        // button handlers below.
        super(context, theme, null, year, month, day < 1 ? 1 : day);
        monthOnly = day < 1;
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (monthOnly) {
            // The day field is looked up by the platform's id name; when it is not found, the day
            // stays visible but is still ignored in month-only mode.
            View dayField = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (dayField != null) {
                dayField.setVisibility(View.GONE);
            }
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker picker = getDatePicker();
                Calendar calendar = Calendar.getInstance();
                // Clearing first zeroes the hour, minute, second and millisecond, so the millis
                // are the start of the picked day in the default time zone.
                calendar.clear();
                // Both DatePicker and Calendar number months from 0, so the month passes straight
                // through; the format's MM prints it from 1, so index 2 becomes 03.
                calendar.set(picker.getYear(), picker.getMonth(), monthOnly ? 1 : picker.getDayOfMonth());
                String text = new SimpleDateFormat(monthOnly ? "yyyy-MM" : "yyyy-MM-dd", Locale.getDefault())
                        .format(calendar.getTime());
                listener.onDateSelected(calendar.getTimeInMillis(), text);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
    }

    /**
     * Returns this dialog itself; nothing new is built.
     */
    public Dialog createDialog() {
        return this;
    }

    public interface DateSelectListener {
        void onDateSelected(long selectedMillis, String dispString);

        default void onCancel() {
        }
    }
}
