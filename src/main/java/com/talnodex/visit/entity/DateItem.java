/*
 * Pairs a timestamp with a display label for a list of dates, formatting the label on construction
 * or lazily in getValue. Items sort newest first through compareTo.
 */
package com.talnodex.visit.entity;

import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.Calendar;

public class DateItem implements Comparable {

    public long time;
    public String value;

    public DateItem(long time) {
        this.time = time;
        this.value = formatTime(this.time);
    }

    /**
     * Labels a span as start MM-dd E, a dash, end MM-dd E and a string resource; time keeps only
     * the start.
     */
    public DateItem(long daytime, long nightTime) {
        this.time = daytime;
        String dayformat = DateUtils.format(daytime, "MM-dd E");
        String nightformat = DateUtils.format(nightTime, "MM-dd E");
        this.value = dayformat + " - " + nightformat + " " + StringResources.getString(R.string.zanwurichengjihua);
    }

    public DateItem(long time, String value) {
        this.time = time;
        this.value = value;
    }

    /**
     * Reads today's year, month and date before moving the calendar to time, so a time on today's
     * date gets the today prefix plus weekday, and any other date gets MM-dd and weekday.
     */
    private String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(time);
        String result;
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && day == calendar.get(Calendar.DATE)) {
            result = StringResources.getString(R.string.jintian_) + DateUtils.format(time, "E");
        } else {
            result = DateUtils.format(time, "MM-dd E");
        }
        return result;
    }

    public String getValue() {
        if (value != null) {
            return value;
        } else {
            value = formatTime(this.time);
            return value;
        }
    }

    @Override
    public int compareTo(@NonNull Object another) {
        int result = 0;
        if (another == null || !(another instanceof DateItem)) {
            return result;
        } else {
            // Reversed order: an earlier time returns 1, so sorting puts later dates first; null
            // or a non-DateItem gives 0.
            DateItem target = (DateItem) another;
            if (this.time < target.time) {
                result = 1;
            } else if (this.time > target.time) {
                result = -1;
            }

            return result;
        }
    }
}
