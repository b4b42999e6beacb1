/*
 * Each checkbox change runs saveRemind. It writes the flag locally, merges alarm_state into the
 * stored settings JSON, starts the upload, and only then changes the alarms.
 */
package com.talnodex.location.attendance.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.location.attendance.alert.AttendanceAlertUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.util.prefs.PreferenceHelper;

/**
 * Switches the sign-in and sign-out reminders on or off. The choice is stored in the attendance
 * settings and uploaded; switched on, the reminder alarms are set again, switched off, they are
 * cancelled.
 */
public class AttendanceRemindActivity extends UserTrackActivity {
    /**
     * The same key name AttendanceAlertService checks before notifying.
     */
    private static final String KEY_REMIND = "need_to_remind_attandence_boolean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_remind);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CheckBox remindBox = (CheckBox) findViewById(R.id.cb_remind);
        // The checked state is set before the listener is added, so loading it does not trigger a
        // save; the default is on.
        remindBox.setChecked(PreferenceUtil.getBoolean(KEY_REMIND, true));
        remindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveRemind(isChecked);
            }
        });
    }

    private void saveRemind(boolean remind) {
        PreferenceHelper.getInstance(getApplicationContext()).put(KEY_REMIND, remind);
        String json = PreferenceUtil.getAutoAttendance();
        // An empty stored value starts a new object. In an existing one, other properties are kept
        // and only alarm_state is replaced, e.g. "1" when switched on.
        JsonObject settings = TextUtils.isEmpty(json) ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        settings.addProperty("alarm_state", remind ? "1" : "0");
        PreferenceUtil.setAutoAttendance(settings.toString());
        // Local writes come first, then the asynchronous upload, then the alarm change.
        UserSettingsUploadAndSaveUtil.uploadWorkStateAsync();
        if (remind) {
            AlarmTools.startCommonAlarm(getApplicationContext());
        } else {
            AttendanceAlertUtils.cancelAlerts(getApplicationContext());
        }
    }
}
