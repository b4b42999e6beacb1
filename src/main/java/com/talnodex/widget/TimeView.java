/*
 * Formats epoch milliseconds as 24-hour hours and minutes in the default time zone, e.g. 14:05,
 * with a new formatter on each call.
 */
package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a time of day as HH:mm.
 */
public class TimeView extends TextView {

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMillis(long millis) {
        setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis)));
    }
}
