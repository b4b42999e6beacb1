/*
 * Checks the schedule reminder chain through ShadowAlarmManager. The app's sync arms a schedule
 * alarm with code 0. Running PerformRemindDataService on that alarm's intent arms a per-schedule
 * reminder with code 1000 at the notice time. Running the service on the reminder's own intent
 * posts notification 1000. Alarms are found by the extras of their saved PendingIntent intents.
 * The second test arms the sync alarm against its own server whose attendance switch answers flag
 * 0.
 */
package com.talnodex.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.service.PerformRemindDataService;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.visit.schedule.ScheduleRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScheduleReminderTest {

    @Test
    public void aScheduleWithAReminderFiresItsReminderAtItsNoticeTime() throws Exception {
        MainFragmentActivity main = AppStart.start();
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Code 0 marks the alarm armed by the sync at start-up.
        Intent daily = alarm(alarmManager, 0);
        assertNotNull("the sync armed no schedule alarm", daily);

        // Rounds now down to a whole minute and adds 20 minutes, e.g. 10:07:42 becomes 10:07:00
        // and then 10:27:00, so the expected trigger time is exact.
        long start = System.currentTimeMillis() / 60000 * 60000 + 20 * 60000;
        // Loads one one-hour schedule s8 for the current employee with remind type "5"; the
        // assertion below expects it to arm five minutes before start.
        ScheduleRepository.getInstance().parsePlanSchedules(new JSONObject("{\"planSchedule\":[{\"scheduleId\":\"s8\",\"type\":\"1\","
                + "\"name\":\"Visit Acme\",\"status\":\"0\",\"isAllday\":\"0\",\"isRepeat\":\"0\",\"startTime\":" + start
                + ",\"endTime\":" + (start + 3600000) + ",\"remind\":{\"type\":\"5\"},\"creator\":{\"empCode\":\"1001\",\"name\":\"Li Lei\"},"
                + "\"executor\":[{\"empCode\":\"1001\",\"refuseState\":\"0\",\"status\":\"0\"}],\"selfSubDiv\":\"1\"}]}"));

        // Runs the service with the sync alarm's saved intent, as its firing would.
        Robolectric.buildService(PerformRemindDataService.class, daily).create().startCommand(0, 1);
        // Polls up to 10 seconds for the code 1000 reminder alarm to be armed.
        AppStart.await(() -> alarm(alarmManager, 1000) != null, 10000);
        ShadowAlarmManager.ScheduledAlarm reminder = scheduled(alarmManager, 1000);
        assertNotNull("the schedule's reminder was not armed", reminder);
        // With start at 10:27:00 the reminder must trigger at 10:22:00.
        assertEquals(start - 5 * 60000, reminder.getTriggerAtMs());

        // Fires the reminder by running the service with the reminder alarm's own saved intent.
        Robolectric.buildService(PerformRemindDataService.class, alarm(alarmManager, 1000)).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1000);
        assertNotNull("the reminder showed no notification", shown);
        // The notification text must equal the string "ninyouyitiaorichengtixing".
        assertEquals("ninyouyitiaorichengtixing", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void theSyncArmsTheScheduleAlarmWhenTheCompanyKeepsNoAttendance() throws Exception {
        // Works on a copy of the server data, so overwriting the attendance answer leaves other
        // tests' data unchanged.
        Path data = WorkTiles.copyOfServerData();
        Files.write(data.resolve("sales/attendanceSwitch.do.json"), "{\"flag\": \"0\"}".getBytes(StandardCharsets.UTF_8));
        AppStart.onOwnServer(new ServerStandIn(data.toFile(), 0), () -> {
            MainFragmentActivity main = AppStart.start();
            assertNotNull("the sync armed no schedule alarm", alarm((AlarmManager) main.getSystemService(Context.ALARM_SERVICE), 0));
        });
    }

    private static ShadowAlarmManager.ScheduledAlarm scheduled(AlarmManager alarmManager, int code) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped. getIntExtra defaults to 0, so an intent
            // carrying the schedule flag but no code key matches code 0.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && "schedule_flag".equals(intent.getStringExtra("remind_alarm_service_intent"))
                    && intent.getIntExtra("schedule_codekey", 0) == code) {
                return alarm;
            }
        }
        return null;
    }

    private static Intent alarm(AlarmManager alarmManager, int code) {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled(alarmManager, code);
        // Returns the matching alarm's saved intent, or null when none matches.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }
}
