/*
 * Checks that DateDiff.daysDiff counts date changes between two local times rather than whole
 * 24-hour spans, and goes negative when the first time is later.
 */
package com.talnodex.visit.schedule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class ScheduleTimeHelperTest {

    /**
     * clear() first drops the seconds and milliseconds that getInstance takes from the current
     * time, so each call gives an exact hour.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void daysDiffCountsCalendarDaysNotElapsedHours() {
        assertEquals(0, ScheduleTimeHelper.DateDiff.daysDiff(at(2031, Calendar.JUNE, 10, 8), at(2031, Calendar.JUNE, 10, 23)));
        assertEquals(1, ScheduleTimeHelper.DateDiff.daysDiff(at(2031, Calendar.JUNE, 10, 23), at(2031, Calendar.JUNE, 11, 1)));
        // These times are 69 hours apart, yet they cross three date changes over the year end.
        assertEquals(3, ScheduleTimeHelper.DateDiff.daysDiff(at(2031, Calendar.DECEMBER, 30, 12), at(2032, Calendar.JANUARY, 2, 9)));
        assertEquals(-1, ScheduleTimeHelper.DateDiff.daysDiff(at(2031, Calendar.JUNE, 11, 1), at(2031, Calendar.JUNE, 10, 23)));
    }
}
