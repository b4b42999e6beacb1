package com.talnodex.widget;

import android.content.Context;

/**
 * The day picker under its other name; it works as DatePickerDialog2.
 */
public class DateSelectDialog extends DatePickerDialog2 {

    public DateSelectDialog(Context context, int theme, String title, int year, int month, int day,
                            DateSelectListener listener) {
        super(context, theme, title, year, month, day, listener);
    }
}
