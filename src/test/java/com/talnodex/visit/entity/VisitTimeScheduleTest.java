/*
 * One executor's timeline holds a single busy region from 8:30 to 10:00. With a one-hour visit
 * wanted, refreshUsableRegions must leave two free regions that cover the rest of the day. A
 * wanted 9:00 to 10:00 region clashes with the busy one. After re-selection is enabled and the
 * regions refreshed, it must move to 10:00 to 11:00 and keep its length.
 */
package com.talnodex.visit.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VisitTimeScheduleTest {

    private static final long HOUR = 3600000L;

    @Test
    public void visitTimeClashingWithBusySlotMovesToNearestFreeSlot() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so day is exactly midnight of the
        // set date.
        calendar.clear();
        calendar.set(2031, Calendar.JUNE, 10);
        long day = calendar.getTimeInMillis();

        List<TimeRegion> meetings = new ArrayList<>();
        // 8 * HOUR + HOUR / 2 is 30,600,000 ms after midnight, 8:30. The busy region ends at
        // 36,000,000 ms, 10:00.
        meetings.add(new TimeRegion().setStartTime(day + 8 * HOUR + HOUR / 2).setEndTime(day + 10 * HOUR));
        TimeLine executor = new TimeLine(ParticleSize.PARTICLE_SIZE_15, "executor").setCode("e1");
        executor.setTimeRegions(meetings);

        VisitTimeSchedule schedule = new VisitTimeSchedule()
                .addTimeLine(executor)
                .setSelectDay(day)
                .setTimeDurationWanted(new VisitDuration().setTimeWanted(60))
                .refreshUsableRegions();

        List<TimeRegion> free = schedule.getTimeCanBeUsedRegions();
        // The two free regions run from midnight to 8:30 and from 10:00 to 24 * HOUR, that is
        // 86,400,000 ms.
        assertEquals(2, free.size());
        assertEquals(0, free.get(0).getStartTimeOfDay());
        assertEquals(8 * HOUR + HOUR / 2, free.get(0).getEndTimeOfDay());
        assertEquals(10 * HOUR, free.get(1).getStartTimeOfDay());
        assertEquals(24 * HOUR, free.get(1).getEndTimeOfDay());

        TimeRegion wanted = new TimeRegion().setStartTime(day + 9 * HOUR).setEndTime(day + 10 * HOUR);
        // The selection is set, re-selection enabled and the regions refreshed, in that chained
        // order, before the selected region is read.
        schedule.selectRegion(wanted).enableReSelectTimeRegion().refreshUsableRegions();

        TimeRegion selected = schedule.getRegionSelected();
        // The wanted 9:00 start falls inside the busy 8:30 to 10:00 region. The result starts at
        // 10:00, where the second free region begins, and keeps the one hour, ending at 11:00.
        assertEquals(10 * HOUR, selected.getStartTimeOfDay());
        assertEquals(11 * HOUR, selected.getEndTimeOfDay());
    }
}
