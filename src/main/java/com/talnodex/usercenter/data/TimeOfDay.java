/*
 * Immutable hour-and-minute value that formats as zero-padded "HH:mm" and orders by hour, then
 * minute; NotificationSettings uses it for stored quiet periods and their comparisons.
 */
package com.talnodex.usercenter.data;

public class TimeOfDay implements Comparable {
    private int hour;
    private int minute;

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not a TimeOfDay throws ClassCastException.
        return compareTime((TimeOfDay) obj);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    public int compareTime(TimeOfDay time) {
        if (time == null) {
            // A null argument sorts below every time.
            return 1;
        }
        int result = Integer.valueOf(this.getHour()).compareTo(time.getHour());
        if (result == 0) {
            result = Integer.valueOf(this.getMinute()).compareTo(time.getMinute());
        }
        return result;
    }

    public long toMillis() {
        // Minutes since midnight in milliseconds; 08:30 gives 510 * 60000 = 30,600,000.
        return (hour * 60 + minute) * 60 * 1000;
    }
}
