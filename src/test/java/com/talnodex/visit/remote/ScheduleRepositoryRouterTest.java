/*
 * Two plan schedules are parsed into ScheduleRepository: one inside the chosen day and one on the
 * next day. ScheduleRepositoryRouter is then asked for the schedule count and the calendar day,
 * each with a filter on employee e1. The day listing must return only the schedule inside that
 * day. The callbacks arrive through the main looper, so await idles it until a callback fills its
 * one-slot box.
 */
package com.talnodex.visit.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnodex.data.UserInfo;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.SimpleTimedCount;
import com.talnodex.visit.schedule.ScheduleRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScheduleRepositoryRouterTest {

    private static final long HOUR = 3600000L;

    /**
     * await returns once box[0] is set or ten seconds pass. On a timeout box[0] stays null, and
     * the checks that follow fail.
     */
    private static void await(Object[] box) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (box[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * This gives the local midnight of today shifted by dayOffset days. The fields are zeroed
     * before the add, so the result stays at midnight, and Calendar carries the add across month
     * ends.
     */
    static long dayStart(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, dayOffset);
        return calendar.getTimeInMillis();
    }

    /**
     * Only the id, name and times vary. Every plan has executor e1, and the other fields are
     * fixed.
     */
    static String planJson(String id, String name, long start, long end) {
        return "{\"scheduleId\":\"" + id + "\",\"type\":\"2\",\"name\":\"" + name + "\",\"status\":\"0\","
                + "\"isAllday\":\"0\",\"isRepeat\":\"0\",\"visitType\":\"1\",\"startTime\":" + start
                + ",\"endTime\":" + end + ",\"executor\":[{\"empCode\":\"e1\",\"status\":\"0\"}],\"selfSubDiv\":\"1\"}";
    }

    @Test
    public void ownScheduleTabListsTheStoredSchedulesOfTheChosenDay() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("uid", "u1");
        login.put("empCode", "e1");
        // The logged-in empCode e1 is the same code as the plans' executor and the filter's code
        // list.
        UserInfo.saveLoginResultData(login);
        long day = dayStart(2);
        ScheduleRepository.getInstance().parsePlanSchedules(new JSONObject("{\"planSchedule\":["
                + planJson("s1", "Review", day + 9 * HOUR, day + 10 * HOUR) + ","
                + planJson("s2", "Next day", day + 33 * HOUR, day + 34 * HOUR) + "]}"));

        VisitFilter filter = new VisitFilter();
        filter.setSubordinate("0");
        filter.setCodeList(Collections.singletonList("e1"));
        ScheduleRepositoryRouter router = new ScheduleRepositoryRouter(RuntimeEnvironment.getApplication());
        final Object[] counts = new Object[1];
        router.loadScheduleCount(false, day, filter, new ScheduleApi.ScheduleCountCallback() {
            @Override
            public void onSuccess(List<SimpleTimedCount> list) {
                counts[0] = list;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // The count load is awaited before the day listing is asked for, so the two loads do not
        // overlap.
        await(counts);
        assertNotNull(counts[0]);

        final Object[] listed = new Object[1];
        // day + 12 * HOUR is noon of the chosen day, a time inside it rather than its midnight.
        router.loadCalendarDay(false, day + 12 * HOUR, filter, new ScheduleApi.CalendarDayCallback() {
            @Override
            public void onSuccess(CalendarDayScheduleList list) {
                listed[0] = list;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(listed);
        CalendarDayScheduleList list = (CalendarDayScheduleList) listed[0];
        // The total of 1 shows s2, a day later, was left out of the listing.
        assertEquals(1, list.getTotal());
        assertEquals("s1", list.getItem().get(0).getScheduleId());
        assertEquals("Review", list.getItem().get(0).getName());
    }
}
