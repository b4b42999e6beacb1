/*
 * Opens the attendance screen, moves to its remind screen and, through Robolectric's shadow
 * AlarmManager, checks that switching the remind checkbox off clears the AttendanceAlertService
 * alarms and switching it on sets them again for today and tomorrow only. The reminders helper
 * turns the scheduled alarms into a map the test compares by day and kind.
 */
package com.talnodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.talnodex.AppStart;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.location.attendance.view.AttendanceRemindActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmToolsTest {

    /** The sign-in and sign-out reminders set, by their day and kind (1 in, 2 out), at their times of day. */
    private static Map<String, String> reminders(Context context) {
        // Only alarms whose saved intent targets AttendanceAlertService are kept; the key is the
        // time extra, a space and the type extra, or 0 when type is absent, and the value is the
        // trigger time as HH:mm in the default zone. When two alarms share a key, the one read
        // later is the one kept.
        Map<String, String> alarms = new HashMap<>();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AttendanceAlertService.class.getName().equals(intent.getComponent().getClassName())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alarm.getTriggerAtMs());
                alarms.put(intent.getStringExtra("time") + " " + intent.getIntExtra("type", 0),
                        String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            }
        }
        return alarms;
    }

    /** The remind screen, opened from the attendance screen's bar, switches the reminders of the server's work classes off and on again. */
    @Test
    public void theAttendanceRemindersAreSwitchedOffAndOnForTheWorkClassesFromToday() throws Exception {
        Activity attendance = WorkTiles.open("kaoqin");
        // Waits for the server's 08:30 - 17:30 work class before the bar's right text is tapped.
        AppStart.await(() -> AppStart.texts(attendance).toString().contains("08:30 - 17:30"), 10000);
        AppStart.tap(attendance.findViewById(R.id.top_right_text));
        Activity remindScreen = AppStart.next(attendance);
        assertEquals(AttendanceRemindActivity.class, remindScreen.getClass());
        AppStart.shot(remindScreen, "attendance-remind");
        assertTrue(AppStart.texts(remindScreen).toString(), AppStart.texts(remindScreen).containsAll(Arrays.asList("fanhui", "tixing")));
        CheckBox remind = remindScreen.findViewById(R.id.cb_remind);
        // The reminders start switched on.
        assertTrue(remind.isChecked());

        // The first tap switches them off, and the idle lets cancelling finish before the alarms
        // are read.
        AppStart.tap(remind);
        AppStart.idle(300);
        assertTrue(reminders(attendance).toString(), reminders(attendance).isEmpty());

        AppStart.tap(remind);
        AppStart.idle(300);
        Map<String, String> alarms = reminders(attendance);
        // Keys hold the time extra, compared with LocalDate's ISO form, so tomorrow's sign-in
        // reminder must fire at 08:55 and sign-out at 18:05.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(alarms.toString(), "08:55", alarms.get(tomorrow + " 1"));
        assertEquals(alarms.toString(), "18:05", alarms.get(tomorrow + " 2"));
        // No reminder may be set for any day but today or tomorrow.
        for (String day : alarms.keySet()) {
            assertTrue(alarms.toString(), day.startsWith(LocalDate.now().toString()) || day.startsWith(tomorrow));
        }

        // The left bar text closes the remind screen.
        AppStart.tap(remindScreen.findViewById(R.id.top_left_text));
        assertTrue(remindScreen.isFinishing());
    }
}
