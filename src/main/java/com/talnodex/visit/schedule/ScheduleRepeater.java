/*
 * Expands schedules, some carrying a repeat rule, against a time window [start, end] in epoch
 * milliseconds. A repeat has a type ("1" steps a day interval, "2" matches weekdays, "3" days of
 * month, "4" months), comma-separated definition values and an optional end; with no stored
 * values, buildDayList derives them from the days the plan covers. expandToList keeps the plans
 * with any occurrence overlapping the window, while extendSchedules returns copies keyed by the
 * local midnight of each day they appear on, using fillMap to move copies to each occurrence date.
 * The occurrence helpers walk days forward from the plan start, and the DateUtils calendar helpers
 * use the default time zone.
 */
package com.talnodex.visit.schedule;

import android.text.TextUtils;

import com.talnodex.db.entity.ScheduleCustom;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleRepeater {

    private static final String TAG = ScheduleRepeater.class.getSimpleName();


    /**
     * Keeps, in input order, the plans whose all-day flag equals "0" ignoring case; null or empty
     * input returns null rather than an empty list, and each flag must be non-null.
     */
    public static List<ScheduleEntity> prepareSchedules(List<ScheduleEntity> plans) {
        List<ScheduleEntity> result = null;

        if (plans != null && plans.size() > 0) {
            result = new ArrayList<>();

            for (ScheduleEntity plan : plans) {
                if (plan.getIsAllday().equalsIgnoreCase("0")) {
                    result.add(plan);
                }
            }
        }

        return result;
    }

    /**
     * 过滤日程。如果日程（或其某次重复）的范围包含在给定区间内或与区间交叉，则保留
     */
    public static List<ScheduleEntity> expandToList(long start, long end, List<ScheduleEntity> plans) {
        // Stays null when plans is null or empty; otherwise it holds the original plan objects,
        // not copies, each added at most once in input order.
        List<ScheduleEntity> result = null;

        if (plans != null && plans.size() > 0) {
            result = new ArrayList<>();

            if (plans != null && plans.size() > 0) {
                final int size = plans.size();
                for (int i = 0; i < size; i++) {
                    ScheduleEntity plan = plans.get(i);
                    long startCursor = plan.getStartTime();
                    long endCursor = plan.getEndTime();

                    // A repeat with an empty type falls to the else branch and is treated as a
                    // one-off plan.
                    if (plan.getRepeat() != null && !TextUtils.isEmpty(plan.getRepeat().getType())) {
                        String type = plan.getRepeat().getType();
                        String planRepEndCandidate = plan.getRepeat().getEndTime();
                        String definition = plan.getRepeat().getDefinition();
                        long planRepEnd = 0L;

                        String[] definitions = new String[0];

                        if (!TextUtils.isEmpty(definition)) {
                            definitions = definition.split(",");
                        } else {
                            // With no stored definition, the days the plan itself spans supply it;
                            // for type "1", buildDayList returns an empty string, which leaves the
                            // interval at its default of 1.
                            definition = DateUtils.buildDayList(type, DateUtils.startOfDay(startCursor), DateUtils.startOfDay(endCursor));
                            if (!TextUtils.isEmpty(definition)) {
                                definitions = definition.split(",");
                            }
                        }

                        // An empty or "0" repeat end means open-ended, so the window end bounds
                        // the search; otherwise the earlier of the repeat end and the window end
                        // is used.
                        if (TextUtils.isEmpty(planRepEndCandidate) || "0".equals(planRepEndCandidate)) {
                            planRepEnd = end;
                        } else {
                            planRepEnd = Long.parseLong(planRepEndCandidate);

                            if (end <= planRepEnd) {
                                planRepEnd = end;
                            }
                        }

                        // Stays empty for any type other than "1" to "4", which drops the plan.
                        List<Long> occurrences = new ArrayList<Long>();
                        if ("1".equals(type)) {
                            // Moving the lower bound back by the plan's duration keeps an
                            // occurrence that begins before the window but is still running at its
                            // start; e.g. a 2-hour plan and a window from 10:00 still finds an
                            // occurrence at 09:00. The other types search from start unshifted.
                            occurrences = dailyOccurrences(start - (plan.getEndTime() - plan.getStartTime()), planRepEnd, plan.getStartTime(), definitions);
                        } else if ("2".equals(type)) {
                            occurrences = weekdayOccurrences(start, planRepEnd, plan.getStartTime(), definitions);
                        } else if ("3".equals(type)) {
                            occurrences = monthDayOccurrences(start, planRepEnd, plan.getStartTime(), definitions);
                        } else if ("4".equals(type)) {
                            occurrences = monthOccurrences(plan, start, planRepEnd, definitions);
                        }

                        // 检测重复日期
                        for (long occurence : occurrences) {
                            long occurenceEnd = occurence + (plan.getEndTime() - plan.getStartTime());
                            // Each occurrence keeps the plan's duration, and the overlap test
                            // includes both ends; the first match is enough to keep the plan.
                            if (occurence > end || occurenceEnd < start) {
                                continue;
                            } else {
                                result.add(plan);
                                break;
                            }
                        }
                    } else {
                        // One-off plans are kept when [startTime, endTime] touches [start, end],
                        // endpoints included; e.g. a plan ending exactly at start is kept.
                        if (startCursor > end || endCursor < start) {
                            continue;
                        } else {
                            result.add(plan);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns a map from the local midnight of each day to copies of the plans shown on that day,
     * each copy's show time set to that key. The map is empty, never null, for null or empty
     * plans. Repeating plans go through fillMap, one-off plans through the day loop below.
     */
    public static HashMap<Long, List<ScheduleEntity>> extendSchedules(final long start, final long end, final List<ScheduleEntity> plans) {
        HashMap<Long, List<ScheduleEntity>> result = new HashMap<>();

        if (plans != null && plans.size() > 0) {
            final int size = plans.size();
            for (int i = 0; i < size; i++) {
                ScheduleEntity p1 = plans.get(i);
                // Both cursors are midnights, so the one-off loop and buildDayList count whole
                // calendar days.
                long startCursor = DateUtils.startOfDay(p1.getStartTime());
                long endCursor = DateUtils.startOfDay(p1.getEndTime());

                if (p1.getRepeat() != null && !TextUtils.isEmpty(p1.getRepeat().getType())) {
                    // repeated
                    String type = p1.getRepeat().getType();
                    String planRepEndCandidate = p1.getRepeat().getEndTime();
                    String definition = p1.getRepeat().getDefinition();
                    long planRepEnd = 0L;

                    String[] definitions = new String[0];

                    if (!TextUtils.isEmpty(definition)) {
                        definitions = definition.split(",");
                    } else {
                        // default
                        definition = DateUtils.buildDayList(type, startCursor, endCursor);
                        if (!TextUtils.isEmpty(definition)) {
                            definitions = definition.split(",");
                        }
                    }

                    if (TextUtils.isEmpty(planRepEndCandidate) || "0".equals(planRepEndCandidate)) {
                        planRepEnd = end;
                    } else {
                        planRepEnd = Long.parseLong(planRepEndCandidate);

                        if (end <= planRepEnd) {
                            planRepEnd = end;
                        }
                    }

                    // Timestamps at the plan's start time of day, one per 24 hours before its end,
                    // merged into each type's occurrence list before filling.
                    List<Long> sameDaysList = daysBetween(p1.getStartTime(), p1.getEndTime());

                    if ("1".equals(type)) {
                        // 以隔天重复为例，如果一个日程持续日期为四天（1、2、3、4号），其中包含隔 1 天重复为 1、3 号……
                        // 此处则是得到每个重复的起始日期，需要补充结束日期
                        List<Long> occurrences = dailyOccurrences(start - (p1.getEndTime() - p1.getStartTime()), planRepEnd, p1.getStartTime(), definitions);
                        occurrences = CollectionUtils.merge(sameDaysList, occurrences);
                        fillMap(result, p1, occurrences, start, planRepEnd);
                    } else if ("2".equals(type)) {
                        List<Long> occurrences = weekdayOccurrences(start, planRepEnd, p1.getStartTime(), definitions);
                        occurrences = CollectionUtils.merge(sameDaysList, occurrences);
                        fillMap(result, p1, occurrences, start, planRepEnd);
                    } else if ("3".equals(type)) {
                        List<Long> occurrences = monthDayOccurrences(start, planRepEnd, p1.getStartTime(), definitions);
                        occurrences = CollectionUtils.merge(sameDaysList, occurrences);
                        fillMap(result, p1, occurrences, start, planRepEnd);
                    } else if ("4".equals(type)) {
                        // Type "4" searches up to the window end rather than the repeat end, but
                        // fillMap below still drops days after planRepEnd.
                        List<Long> occurrences = monthOccurrences(p1, start, end, definitions);
                        occurrences = CollectionUtils.merge(sameDaysList, occurrences);
                        fillMap(result, p1, occurrences, start, planRepEnd);
                    }
                } else {
                    // normal
                    while (startCursor <= endCursor) {
                        if (startCursor >= start && startCursor <= end) {
                            long key = DateUtils.startOfDay(startCursor);
                            List<ScheduleEntity> planList = result.get(key);

                            if (planList == null) {
                                planList = new ArrayList<>();
                                result.put(key, planList);
                            }

                            // Each day gets a separate copy carrying that day's key as show time.
                            ScheduleEntity p2 = p1.copy();
                            p2.setShowTime(key);
                            planList.add(p2);
                        }

                        startCursor = startCursor + 24 * 60 * 60 * 1000;
                    }
                }
            }
        }

        return result;
    }

    /**
     * For each occurrence, builds a copy moved to that date with the original times of day and day
     * span, and adds it under every covered day that lies in [start, end]. Example: a plan from
     * Mon 09:00 to Wed 11:00 (days = 2) with an occurrence on Thu gives a copy from Thu 09:00 to
     * Sat 11:00, listed under Thu, Fri and Sat.
     */
    public static void fillMap(Map<Long, List<ScheduleEntity>> map, ScheduleEntity v, List<Long> occurrences, long start, long end) {
        long start0 = v.getStartTime();
        long end0 = v.getEndTime();
        // The number of calendar-date changes from start to end, 0 for a plan within one date.
        int days = DateUtils.daysDiff(start0, end0);

        // 每次重复按原日程的时刻和跨天数生成副本，放入其覆盖的每一天
        for (Long occurrence : occurrences) {
            long month = DateUtils.applyDate(occurrence, start0);
            // Occurrences dated before the original start are skipped; month carries the start's
            // time of day on the occurrence date.
            if (month >= start0) {
                long day = month + days * 24L * 60 * 60 * 1000;
                long dayEnd = day + 24 * 60 * 60 * 1000;
                // The copy's end is the last covered date at the original end's time of day.
                long monthEnd = DateUtils.applyDate(day, end0);

                long cursor = month;
                // Walks days + 1 days from the occurrence start. Only days inside [start, end] are
                // filled, and extendSchedules passes the repeat end as end.
                while (cursor < dayEnd) {
                    long key = DateUtils.startOfDay(cursor);

                    if (cursor >= start0) {
                        // The window test uses the copy's start time of day on each date, not the
                        // whole day; e.g. with start at 10:00 on Thu, a 09:00 copy is left out of
                        // Thu.
                        if (cursor >= start && cursor <= end) {
                            List<ScheduleEntity> planList = map.get(key);
                            if (planList == null) {
                                planList = new ArrayList<>();
                                map.put(key, planList);
                            }

                            ScheduleEntity p2 = v.copy();
                            p2.setStartTime(month);
                            p2.setEndTime(monthEnd);
                            p2.setShowTime(key);

                            planList.add(p2);
                        }
                    }
                    cursor = cursor + 24 * 60 * 60 * 1000;
                }
            }
        }
    }

    /**
     * Returns start, start plus one day, and so on while below end, keeping start's time of day;
     * e.g. Mon 09:00 to Wed 08:00 gives Mon 09:00 and Tue 09:00, and start >= end gives an empty
     * list.
     */
    public static List<Long> daysBetween(long start, long end) {
        List<Long> result = new ArrayList<>();

        while (start < end) {
            result.add(start);
            start += 24 * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * The interval in days is the first definition if it parses to a positive integer, else 1; a
     * parse failure is printed and ignored. Stepping begins at offset, the plan start, and results
     * are those in [start, end). E.g. offset Mon 09:00, interval 2, start Wed 00:00 and end Sun
     * 00:00 give Wed 09:00 and Fri 09:00.
     */
    public static List<Long> dailyOccurrences(long start, long end, long offset, final String[] definitions) {
        int itv = 1;
        if (definitions != null && definitions.length > 0) {
            try {
                int itvParsed = Integer.valueOf(definitions[0]);
                if (itvParsed > 0) {
                    itv = itvParsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Long> result = new ArrayList<>();

        while (offset < end) {
            if (offset >= start) {
                result.add(offset);
            }

            // The long literal keeps the interval times a day in milliseconds from overflowing int
            // for large intervals.
            offset += itv * 24L * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * Each day from offset that lies in [start, end) is kept when its Calendar.DAY_OF_WEEK, 1 for
     * Sunday to 7 for Saturday, appears as text in definitions; an empty array keeps every day.
     * definitions must not be null.
     */
    public static List<Long> weekdayOccurrences(long start, long end, long offset, final String[] definitions) {
        Map<String, String> defI = new HashMap<>();
        for (String def : definitions) {
            defI.put(def, def);
        }

        List<Long> result = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        while (offset < end) {
            if (offset >= start) {
                calendar.setTimeInMillis(offset);
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                // Values are matched as exact strings, so an entry with spaces or a leading zero
                // never matches.
                if (definitions.length > 0 && !defI.containsKey("" + weekday)) {
                } else {
                    result.add(offset);
                }
            }

            offset += 24 * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * Works like weekdayOccurrences but matches Calendar.DAY_OF_MONTH, 1 to 31; a listed 31 is
     * never hit in shorter months.
     */
    public static List<Long> monthDayOccurrences(long start, long end, long offset, final String[] definitions) {
        Map<String, String> defI = new HashMap<>();
        for (String def : definitions) {
            defI.put(def, def);
        }

        List<Long> result = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        while (offset < end) {
            if (offset >= start) {
                calendar.setTimeInMillis(offset);
                int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (definitions.length > 0 && !defI.containsKey("" + monthDay)) {
                } else {
                    result.add(offset);
                }
            }

            offset += 24 * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * Values are months 1–12, and empty definitions match nothing. Within a listed month, only
     * days whose day of month lies between the plan's start day and end day qualify. When the end
     * day is lower than the start day, the start month gives the days from the start day and any
     * other month the days up to the end day. Stepping runs from the plan start up to end,
     * exclusive.
     */
    public static List<Long> monthOccurrences(ScheduleEntity p1, long start, long end, final String[] definitions) {
        Map<String, String> defI = new HashMap<>();
        for (String def : definitions) {
            defI.put(def, def);
        }

        List<Long> result = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p1.getStartTime());
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // startMonth is a month of year with no year, so in the wrapping case a start-month date
        // of a later year also counts from the start day.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.setTimeInMillis(p1.getEndTime());
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        long offset = p1.getStartTime();

        while (offset < end) {
            if (offset >= start) {
                calendar.setTimeInMillis(offset);
                int month = calendar.get(Calendar.MONTH) + 1;
                if (defI.containsKey("" + month)) {
                    int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // E.g. a plan from 28 Jan to 3 Feb with months "1,2" keeps 28 to 31 Jan and 1
                    // to 3 Feb; with startDay at most endDay, say 5 to 9, only days 5 to 9 of each
                    // listed month qualify.
                    if (startDay <= endDay ? (monthDay >= startDay && monthDay <= endDay) : (month == startMonth ? monthDay >= startDay : monthDay <= endDay)) {
                        result.add(offset);
                    }
                }
            }

            offset += 24 * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * Returns endTime unchanged when there is no repeat type; otherwise Long.MAX_VALUE for an
     * empty repeat end, or the repeat end parsed as a long, which throws NumberFormatException for
     * non-numeric text. Unlike the window methods, "0" is parsed to 0 here rather than treated as
     * open-ended.
     */
    public static long getEndTime(ScheduleCustom repeatData, long endTime) {
        // 判断是否有结束条件
        if (null != repeatData && !TextUtils.isEmpty(repeatData.getType())) {
            // 判断是否有结束时间
            String endTimeRep = repeatData.getEndTime();
            if (TextUtils.isEmpty(endTimeRep)) {
                // 无结束时间，循环到end
                endTime = Long.MAX_VALUE;
            } else {
                // 有结束时间，循环结束时间
                endTime = Long.parseLong(endTimeRep);
            }
        }

        return endTime;
    }

    /**
     * Follows the same rules as the ScheduleCustom overload, reading the "type" and "endTime" keys
     * of the JSON wrapper.
     */
    public static long getEndTime(JsonObjectWrapper repeatData, long endTime) {
        // 判断是否有结束条件
        if (null != repeatData && !TextUtils.isEmpty(repeatData.getString("type"))) {
            // 判断是否有结束时间
            String endTimeRep = repeatData.getString("endTime");
            if (TextUtils.isEmpty(endTimeRep)) {
                // 无结束时间，循环到end
                endTime = Long.MAX_VALUE;
            } else {
                // 有结束时间，循环结束时间
                endTime = Long.parseLong(endTimeRep);
            }
        }

        return endTime;
    }

    public static class DateUtils {
        /**
         * Returns source's time of day, seconds and milliseconds included, on date's calendar
         * date; e.g. date 5 Mar 00:00 and source 1 Jan 14:30 give 5 Mar 14:30.
         */
        public static long applyDate(long date, long source) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            calendar.setTimeInMillis(source);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            return calendar.getTimeInMillis();
        }

        /**
         * Counts 24-hour steps from start until a step falls on end's calendar date, swapping
         * reversed arguments first; e.g. Mon 23:00 to Wed 01:00 gives 2, and two times on one date
         * give 0.
         */
        public static int daysDiff(long start, long end) {
            // the days in [start, end] interval
            int days = 0;
            // start <= end
            if (start > end) {
                long temp = end;
                end = start;
                start = temp;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(end);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            // The bound of end plus one day stops the loop even if no step lands on end's date.
            while (start < end + 24 * 60 * 60 * 1000) {
                calendar.setTimeInMillis(start);
                int y2 = calendar.get(Calendar.YEAR);
                int m2 = calendar.get(Calendar.MONTH);
                int d2 = calendar.get(Calendar.DATE);

                if (y2 != year || m2 != month || d2 != day) {
                    days++;
                } else {
                    break;
                }

                start += 24 * 60 * 60 * 1000;
            }

            return days;
        }

        /**
         * Local midnight of time's date, used as the day key in extendSchedules.
         */
        public static long startOfDay(long time) {
            // 00:00:00.000
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTimeInMillis();
        }

        /**
         * For type "2", "3" or "4", lists the weekday, day of month or month of every day from
         * startTime to endTime inclusive as comma-separated text; any other type gives an empty
         * string. Values may repeat: type "3" from 30 Jan to 2 Feb gives "30,31,1,2", and type "4"
         * over several days repeats the month.
         */
        public static String buildDayList(String type, long startTime, long endTime) {
            String definition = "";

            Calendar calendar = Calendar.getInstance();
            if ("2".equals(type)) {
                // weekly
                while (startTime <= endTime) {
                    calendar.setTimeInMillis(startTime);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    definition += weekday + ",";
                    startTime += 24 * 60 * 60 * 1000;
                }
            } else if ("3".equals(type)) {
                // monthly
                while (startTime <= endTime) {
                    calendar.setTimeInMillis(startTime);
                    int day = calendar.get(Calendar.DATE);
                    definition += day + ",";
                    startTime += 24 * 60 * 60 * 1000;
                }
            } else if ("4".equals(type)) {
                // yearly
                while (startTime <= endTime) {
                    calendar.setTimeInMillis(startTime);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    definition += month + ",";
                    startTime += 24 * 60 * 60 * 1000;
                }
            }

            // Drops the trailing comma left after the last value.
            if (definition.endsWith(",")) {
                definition = definition.substring(0, definition.length() - 1);
            }

            return definition;
        }
    }
}
