/*
 * Calendar helpers for a month view: they shift a millisecond time by one week or one month, build
 * a grid of day cells for the month that holds a given time, and merge per-day counts into day
 * cells. buildMonthGrid wraps the time in a Calendar and passes it to buildCalendarGrid.
 * buildCalendarGrid first rolls that Calendar back with moveToWeekStart and then walks it forward
 * one day per cell. attachVisitCounts sorts both lists in place, then walks them together. A count
 * is attached only where a day time equals an entry time exactly.
 */
package com.talnodex.visit.helper;

import com.talnodex.util.DateUtil;
import com.talnodex.visit.entity.CalendarDay;
import com.talnodex.visit.entity.CalendarDayInfo;
import com.talnodex.visit.entity.TimedCount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarHelper {

    /**
     * Steps back seven days through WEEK_OF_YEAR on a Calendar from getInstance, so it uses the
     * default time zone and locale and keeps the time of day. nextWeek is the same step forward.
     */
    public static long previousWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.WEEK_OF_YEAR, -1);

        return calendar.getTimeInMillis();
    }

    public static long nextWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);

        return calendar.getTimeInMillis();
    }

    /**
     * Adding a month keeps the day of month where it can and otherwise clamps it to the last day
     * of the target month. For example, March 31 minus one month gives the last day of February.
     */
    public static long previousMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MONTH, -1);

        return calendar.getTimeInMillis();
    }

    public static long nextMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MONTH, 1);

        return calendar.getTimeInMillis();
    }

    /**
     * Sorts both lists by time and sets each day's event count from the entry
     * with the same time, or 0 where there is none.
     */
    public static void attachVisitCounts(List<? extends CalendarDayInfo> info, List<TimedCount> visitCountList) {
        if (info == null) {
            return;
        }

        // 排序
        Collections.sort(info, new Comparator<CalendarDayInfo>() {

            @Override
            public int compare(CalendarDayInfo lhs, CalendarDayInfo rhs) {
                long diff = lhs.getDayTime() - rhs.getDayTime();

                // Returns the sign of the long difference rather than casting it to int. A cast
                // would wrap for gaps larger than Integer.MAX_VALUE milliseconds, about 24.8 days.
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });

        // info is already sorted when this returns, but no counts are written, so each day keeps
        // whatever count it had.
        if (visitCountList == null) {
            return;
        }
        Collections.sort(visitCountList, new Comparator<TimedCount>() {
            @Override
            public int compare(TimedCount lhs, TimedCount rhs) {
                long diff = lhs.getTime() - rhs.getTime();

                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });

        // 添加数据
        int i = 0, j = 0;
        // A two-pointer merge over both sorted lists. Example: days 1, 2, 3 and entries (2, count
        // 5), (4, count 1). Day 1 is less than 2, so it gets 0. Day 2 matches and gets 5. Day 3 is
        // less than 4, so it gets 0 and the loop ends. An entry with no matching day is skipped by
        // advancing j.
        for (; i < info.size() && j < visitCountList.size();) {
            if (info.get(i).getDayTime() == visitCountList.get(j).getTime()) {
                info.get(i).setCount(visitCountList.get(j).getCount());
                i++;
                j++;
            } else if (info.get(i).getDayTime() < visitCountList.get(j).getTime()) {
                info.get(i).setCount(0);
                i++;
            } else { // info.get(i).getDayTime() > visitCountList.get(j).getTime()
                j++;
            }
        }
        // Days after the last entry, or every day when the count list is empty, get 0.
        for (; i < info.size(); i++) {
            info.get(i).setCount(0);
        }
    }

    /**
     * Moves the Calendar to the 1st of its month, then back to the Sunday on or before it, because
     * DAY_OF_WEEK runs from 1 (Sunday) to 7. For example, if the 1st is a Wednesday, DAY_OF_WEEK
     * is 4, so it steps back three days.
     */
    public static void moveToWeekStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        weekDay = weekDay >= 0 ? weekDay : 6;
        calendar.add(Calendar.DAY_OF_WEEK, -weekDay);
    }

    public static List<CalendarDay> buildCalendarGrid(Calendar beginCal) {
        // The selected day and the month are read before moveToWeekStart changes beginCal.
        // beginCal is modified in place and ends on the day after the last cell added.
        long nowDayStart = DateUtil.getDayStartMillis(beginCal.getTimeInMillis());
        final int month = beginCal.get(Calendar.MONTH);

        moveToWeekStart(beginCal);

        List<CalendarDay> list = new ArrayList<CalendarDay>();

        int index = 0;
        while (true) {
            CalendarDay calendarDay = new CalendarDay(month);
            calendarDay.setDayTime(DateUtil.getDayStartMillis(beginCal.getTimeInMillis()));
            calendarDay.setCount(0);
            calendarDay.setSelected(false);
            // When the 36th cell (index 35) reports isOtherMonth, the grid stops at 35 cells,
            // which is five weeks. Otherwise it runs to 42 cells, which is six weeks.
            if (calendarDay.isOtherMonth() && index == 35) {
                //important 保证是6周
                break;
            }
            if (calendarDay.getDayTime() == nowDayStart) {
                calendarDay.setSelected(true);
            }
            list.add(calendarDay);
            beginCal.add(Calendar.DAY_OF_MONTH, 1);

            index++;
            if (index >= 42) {
                break;
            }
        }

        return list;
    }

    public static List<? extends CalendarDayInfo> buildMonthGrid(long timeMillis) {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTimeInMillis(timeMillis);

        return buildCalendarGrid(beginCal);
    }
}
