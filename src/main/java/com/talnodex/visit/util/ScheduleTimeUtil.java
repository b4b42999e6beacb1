/*
 * Truncates a millisecond timestamp to local midnight of the same day, using a Calendar in the
 * default time zone; callers reach it through the static Companion instance, whose constructor is
 * private.
 */
package com.talnodex.visit.util;

import java.util.Calendar;

public class ScheduleTimeUtil {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public long startOfDay(long timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
