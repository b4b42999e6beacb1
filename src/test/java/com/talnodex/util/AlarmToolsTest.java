package com.talnodex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talnodex.AppStart;
import com.talnodex.location.attendance.view.AttendanceRemindActivity;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlarmToolsTest {

    @Test
    public void theAttendanceRemindersAreSetFromTheServersWorkClasses() throws Exception {
        Activity attendance = WorkTiles.open("kaoqin");
        AppStart.await(() -> AppStart.texts(attendance).toString().contains("08:30 - 17:30"), 10000);

        Activity remindScreen = AppStart.open(new Intent(attendance, AttendanceRemindActivity.class));
        CheckBox remind = (CheckBox) ((ViewGroup) remindScreen.findViewById(android.R.id.content)).getChildAt(0);
        remind.performClick();
        remind.performClick();
        AppStart.idle(300);

        Map<String, String> alarms = new HashMap<>();
        AlarmManager manager = (AlarmManager) attendance.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.getTriggerAtMs());
            alarms.put(intent.getStringExtra("time") + " " + intent.getIntExtra("type", 0),
                    String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        assertEquals(alarms.toString(), "08:55", alarms.get("2099-01-05 1"));
        assertEquals(alarms.toString(), "18:05", alarms.get("2099-01-05 2"));
    }
}
