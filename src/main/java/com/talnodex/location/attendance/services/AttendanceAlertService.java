/*
 * Turns a reminder intent into a notification that opens the new attendance screen, unless the
 * stored reminder switch is off; the switch defaults to on.
 */
package com.talnodex.location.attendance.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;

/**
 * Started by the alarms that AttendanceAlertUtils sets: type 1 reminds to sign in, type 2 to sign
 * out. Nothing is shown while the attendance reminder is switched off.
 */
public class AttendanceAlertService extends IntentService {

    public AttendanceAlertService() {
        super("AttendanceAlertService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !PreferenceUtil.getBoolean("need_to_remind_attandence_boolean", true)) {
            return;
        }
        // A missing type counts as 1; any value other than 2 gets the sign-in title.
        int type = intent.getIntExtra("type", 1);
        String title = StringResources.getString(type == 2 ? R.string.kaoqinqiantui : R.string.kaoqinqiandao);
        Intent activityIntent = new Intent(getApplicationContext(), NAttendanceManageActivity.class);
        // The type is the request code, so sign-in and sign-out keep separate pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), type, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is 1000 plus type, e.g. 1002 for sign-out, so a new reminder
        // replaces only the earlier one of the same type.
        DensityUtil.showNotification(getApplicationContext(), title, title,
                StringResources.getString(R.string.ninyouyitiaokaoqintixing), pendingIntent, R.drawable.ic_launcher, 1000 + type);
    }
}
