/*
 * Builds a fresh LocationConfig from the shared LocationManager2. The schedule policy comes from
 * cached JSON or from the manager's settings, and interval and accuracy come from the manager.
 */
package com.ixnofen.config.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.data.CacheStore;
import com.talnodex.log.Logger;
import com.ixnofen.model.SchedulePolicy;
import com.ixnofen.location.LocationManager2;
import com.ixnofen.soslocation.LocationConfig;

public class ConfigLoader {

    private static final String TAG = ConfigLoader.class.getSimpleName();
    private Context context;

    private LocationConfig settings;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public LocationConfig loadConfig() {
        //加载上传轨迹配置信息
        LocationManager2 locationManager2 = LocationManager2.getInstance();
        // Each call replaces the stored settings with a new object, so configs returned earlier
        // are separate and are not updated.
        settings = new LocationConfig();

        Gson gson = new Gson();
        SchedulePolicy schedulePolicy = null;

        // When upload is enabled, the policy is parsed from cached JSON. Gson gives null for null
        // or empty input, and then the schedule block below is skipped.
        if (locationManager2.isUploadEnabled()) {
            schedulePolicy = gson.fromJson(CacheStore.getSchedulePolicyJson(context), SchedulePolicy.class);
        } else {
            schedulePolicy = locationManager2.getSchedulePolicy();
        }
        if (schedulePolicy != null) {
            // Both times must be five characters long. For example, "08:30" and "18:00" become
            // "08:30:00-18:00:00". Otherwise the time range is left unset.
            if (!TextUtils.isEmpty(schedulePolicy.getStartTime()) && !TextUtils.isEmpty(schedulePolicy.getEndTime())
                    && schedulePolicy.getStartTime().length() == 5 && schedulePolicy.getEndTime().length() == 5) {
                settings.setTimeRange(schedulePolicy.getStartTime() + ":00" + "-" + schedulePolicy.getEndTime() + ":00");
            }
            settings.setSchedule(schedulePolicy.getSchedule());
            Logger.debug(TAG, schedulePolicy.toString());
        }
        // Interval and accuracy are set even when no policy was found.
        settings.setInterval(locationManager2.getInterval());
        settings.setAccuracy(locationManager2.getAccuracy());

        return settings;
    }
}
