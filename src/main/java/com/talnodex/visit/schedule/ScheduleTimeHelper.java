/*
 * Counts whole calendar days between two instants in the default time zone. It orders the two
 * dates, steps the earlier one to January 1 of each following year while adding that year's
 * remaining days, then adds the day-of-year difference within the final year.
 */
package com.talnodex.visit.schedule;

import java.util.Calendar;

public class ScheduleTimeHelper {

    public static class DateDiff {

        /**
         * Calendar days from the day of start to the day of end, in the default time zone.
         */
        public static int daysDiff(long start, long end) {
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(start);
            Calendar to = Calendar.getInstance();
            to.setTimeInMillis(end);
            int days = 0;
            int sign = 1;
            // Swapping keeps the walk forward, and the sign turns the result negative when start
            // is later than end.
            if (from.after(to)) {
                Calendar tmp = from;
                from = to;
                to = tmp;
                sign = -1;
            }
            while (from.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
                // Adds the days left in from's year, counting the step to January 1; December 31
                // adds exactly 1.
                days += from.getActualMaximum(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR) + 1;
                from.set(from.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
            }
            // Example: from Dec 31 2023 to Jan 2 2024, the loop adds 365 - 365 + 1 = 1, and this
            // line adds 2 - 1 = 1, for a total of 2.
            days += to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
            return sign * days;
        }
    }
}
