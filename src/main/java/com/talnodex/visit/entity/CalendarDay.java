/*
 * Represents one cell of a month calendar grid: a day-start timestamp, the month the grid shows,
 * an event count and a selection flag. Weekday and day of month are worked out from dayTime on
 * each call in the default time zone, and isToday and isOtherMonth compare it against DateUtil
 * results, so set it through setDayTime before reading any of them.
 */
package com.talnodex.visit.entity;

import com.talnodex.util.DateUtil;

import java.util.Calendar;

public class CalendarDay implements CalendarDayInfo {
    private long dayTime;//yyyy-MM-dd 00:00:00
    /**
     * Month of the grid this cell belongs to; it must use the same numbering as DateUtil.getMonth,
     * because isOtherMonth compares the two directly.
     */
    private int calendarMonth;
    private int eventCount;
    private boolean isSelected;

    public CalendarDay(int calendarMonth) {
        this.calendarMonth = calendarMonth;
    }

    @Override
    public long getTime() {
        return dayTime;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    @Override
    public int getWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        // Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String getDayText() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        return calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public int getCount() {
        return eventCount;
    }

    @Override
    public void setCount(int count) {
        this.eventCount = count;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean isToday() {
        // Exact millisecond equality, so a dayTime that is not at midnight is never today.
        return dayTime == DateUtil.getTodayStartMillis();
    }

    @Override
    public boolean isOtherMonth() {
        return calendarMonth != DateUtil.getMonth(dayTime);
    }

    @Override
    public boolean hasEvents() {
        return eventCount > 0;
    }
}
