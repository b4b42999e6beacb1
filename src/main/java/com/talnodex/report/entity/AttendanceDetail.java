/*
 * Records one day of attendance: a day label, a type code from the SIGN_TYPE_ constants, and
 * sign-in and sign-out data with times, coordinates, images and places. It also keeps a selection
 * flag. compareTo orders records by day, latest first, and treats the R.string.jintian text as
 * today's date.
 */
package com.talnodex.report.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

@NoProguard
public class AttendanceDetail implements Serializable, Comparable {
    //正常
    public static final String SIGN_TYPE_NORMAL = "0";
    //迟到且早退
    public static final String SIGN_TYPE_LATE_AND_LEAVE_EARLY = "1";
    //迟到
    public static final String SIGN_TYPE_LATE = "2";
    //早退
    public static final String SIGN_TYPE_LEAVE_EARLY = "3";
    //旷工
    public static final String SIGN_TYPE_ABSENT = "4";
    //出差
    public static final String SIGN_TYPE_ACCOMMODATION = "5";
    //休假
    public static final String SIGN_TYPE_VACATION = "6";
    //休息
    public static final String SIGN_TYPE_REST = "7";
    //白名单
    public static final String SIGN_TYPE_WHITE = "8";
    //异常
    public static final String SIGN_TYPE_UNNORMAL = "9";
    //无班次
    public static final String SIGN_TYPE_NO_GROUP = "10";
    //未签到
    public static final String SIGN_TYPE_NO_SIGNIN = "11";
    //未签退
    public static final String SIGN_TYPE_NO_SIGNOUT = "12";
    //位置异常
    public static final String SIGN_TYPE_LOCATION_EXCEPTION = "13";
    //无需考勤
    public static final String SIGN_TYPE_UNNEED_ATTEND = "14";
    //不定时
    public static final String SIGN_TYPE_FLEXIBLE_ATTEND = "15";

    /**
     * A second set of labels that are words, kept apart from the numeric SIGN_TYPE_ codes above.
     */
    public static final String NORMAL = "normal";
    //出差
    public static final String ACCOMMODATION = "accommodation";
    //休假
    public static final String VACATION = "vacation";
    //休息
    public static final String REST = "rest";
    //白名单
    public static final String WHITE = "white";
    //无班次
    public static final String NO_GROUP = "noGroup";
    //无需考勤
    public static final String UNNEED_ATTEND = "unNeedAttend";

    /**
     * compareTo expects this to be a date in the R.string.report_trajectory_date_format pattern,
     * or the R.string.jintian text, which it swaps for today's date.
     */
    private String day;
    private String desc;

    private String signInTime;
    private String signOutTime;
    private String signInLatitude;
    private String signInLongitude;
    private String signOutLatitude;
    private String signOutLongitude;
    private String signInImage;
    private String signOutImage;
    private String signInPlace;
    private String signOutPlace;
    /**
     * @see #SIGN_TYPE_NORMAL
     */
    private String type;
    /**
     * 表示是否被选中
     */
    private boolean isSelected;

    public String getDay() {
        return day;
    }


    public String getDesc() {
        return desc;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }


    public String getSignInLatitude() {
        return signInLatitude;
    }

    public String getSignInLongitude() {
        return signInLongitude;
    }


    public String getSignOutLatitude() {
        return signOutLatitude;
    }

    public String getSignOutLongitude() {
        return signOutLongitude;
    }

    /**
     * isSelected is not transient, so the selection state travels with the object under Java
     * serialization.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns 1 when the other record's day is later, 0 when both are equal and -1 otherwise, so
     * an ascending sort lists the latest day first. Example: if this day parses to an earlier
     * instant, anotherDate.getTime() is larger and the result is 1. A null argument, or one that
     * is not an AttendanceDetail, keeps the initial -1.
     */
    @Override
    public int compareTo(Object another) {
        int result = -1;
        if (another != null && another instanceof AttendanceDetail) {
            String anotherDay = ((AttendanceDetail) another).getDay();
            // A new formatter is built on every call. Both sides, and today's date, share this one
            // pattern, so they stay comparable.
            SimpleDateFormat sdf = new SimpleDateFormat(StringResources.getString(R.string.report_trajectory_date_format));

            String day = getDay();
            // Swaps the R.string.jintian label for today's date in the same pattern, so it can be
            // parsed like any other day.
            if (StringResources.getString(R.string.jintian).equals(day)) {
                day = sdf.format(new Date());
            }
            try {
                if (StringResources.getString(R.string.jintian).equals(anotherDay)) {
                    anotherDay = sdf.format(new Date());
                }
                Date anotherDate = sdf.parse(anotherDay);
                Date currentDate = sdf.parse(day);
                // Compares the long millisecond values directly instead of subtracting them, so no
                // long difference has to be cast to int.
                result = anotherDate.getTime() > currentDate.getTime() ? 1 : (anotherDate.getTime() == currentDate.getTime() ? 0 : -1);
            } catch (ParseException e) {
                e.printStackTrace();
                // A day that does not match the pattern is treated as the greater one; two such
                // days are equal.
                boolean currentValid = sdf.parse(day, new ParsePosition(0)) != null;
                boolean anotherValid = sdf.parse(anotherDay, new ParsePosition(0)) != null;
                // Example: a valid day against an invalid one gives -1, so the valid day sorts
                // first; two invalid days give 0.
                result = currentValid == anotherValid ? 0 : (currentValid ? -1 : 1);
            }

        }
        return result;
    }
}
