/*
 * Turns an elapsed time into a minutes or hours-and-minutes label in which every non-digit
 * character is shrunk. The numbers keep the view's own text size, while units and separators are
 * drawn at a fixed 18dp.
 */
package com.talnodex.location.page.newattendance.duration;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DurationText {

    /**
     * The argument is divided by 1000, so it is read as milliseconds. The seconds then fall into
     * one of three ranges: under 60 shows 0 minutes, under 3600 shows whole minutes, and anything
     * larger shows hours plus leftover minutes. Example: 5,400,000 becomes 5400 s, which is 1 hour
     * and 30 minutes.
     */
    public static SpannableString formatDuration(long durationSeconds) {
        SpannableString spannableString;
        long seconds = durationSeconds / 1000;
        if (seconds < 60) {
            String result = StringResources.getString(R.string.duration_minute, 0);
            spannableString = shrinkNonDigits(result);
        } else if (seconds < 3600) {
            long second = seconds % 60;
            long min = seconds / 60;
            String result = StringResources.getString(R.string.duration_minute, min);
            spannableString = shrinkNonDigits(result);
        } else {
            long hour = seconds / (60 * 60);
            seconds = seconds % (60 * 60);
            long second = seconds % 60;
            long min = seconds / 60;
            String result = StringResources.getString(R.string.duration_hour_minute, hour, min);
            spannableString = shrinkNonDigits(result);
        }

        return spannableString;
    }

    private static SpannableString shrinkNonDigits(String source) {
        // The 18dp is converted to pixels because AbsoluteSizeSpan(int) takes a size in pixels.
        final int size = DateUtil.dpToPx(SOSApplication.getAppContext(), 18);

        // Each match is a single character, so each non-digit gets its own span.
        Pattern p = Pattern.compile("[^0-9]");
        SpannableString spannableString = new SpannableString(source);
        Matcher m = p.matcher(source);

        while (m.find()) {
            //将非数字设置为固定字号
            spannableString.setSpan(
                    new AbsoluteSizeSpan(size),
                    m.start(),
                    m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
