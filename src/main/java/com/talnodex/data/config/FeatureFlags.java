/*
 * Reads the work-time policy that CacheStore holds as JSON and parses it with a new Gson on each
 * call; get does the same as getWorkTime.
 */
package com.talnodex.data.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnofen.model.SchedulePolicy;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.CacheStore;

/**
 * The attendance work time that the last settings sync cached.
 */
public class FeatureFlags {

    public static SchedulePolicy getWorkTime() {
        String json = CacheStore.getSchedulePolicyJson(SOSApplication.getAppContext());
        // A missing or empty cache gives null, so callers must handle having no policy yet.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, SchedulePolicy.class);
    }

    public static SchedulePolicy get() {
        return getWorkTime();
    }
}
