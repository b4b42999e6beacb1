/*
 * Wraps one SharedPreferences file, named by the caller, and exposes string, boolean and int
 * settings through typed getters and setters. Many methods are aliases over the same key, such as
 * getReceiveNewMessage and getNewMsgNotification, getVibration and getVibrate, and the
 * start-location and range variants, so a value written through one name reads back through the
 * others. Writes use apply(), so a read right after a write already sees the new value. The three
 * flag methods do not touch this file; they ask the FeatureFlags class in
 * com.talnodex.config.model.
 */
package com.talnodex.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.config.model.FeatureFlags;

/**
 * The user's own settings (message notification, visit location, rank level), kept in shared
 * preferences. Notification values are "-1" for off; an unset value reads null.
 */
public class LocationStateProvider {

    private static final String KEY_NEW_MSG_NOTIFICATION = "new_msg_notification";
    private static final String KEY_NOT_DISTURB_MODE = "not_disturb_mode";
    private static final String KEY_NOT_DISTURB_TIME = "not_disturb_time";
    private static final String KEY_NOT_DISTURB_NON_WORKING_DAY = "not_disturb_non_working_day";
    private static final String KEY_VOICE = "voice";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_SHOW_NEW_MESSAGE = "show_new_message";
    private static final String KEY_SHOW_MESSAGE_DETAIL = "show_message_detail";
    private static final String KEY_RINGTONE = "ringtone";
    private static final String KEY_REPORT_START_LOCATION = "report_start_location";
    private static final String KEY_REPORT_END_LOCATION = "report_end_location";
    private static final String KEY_START_END_RECORD = "start_end_record";
    private static final String KEY_LOCATION_RANGE = "location_range";
    private static final String KEY_LEVEL = "level";
    private static final String DEFAULT_LOCATION_RANGE = "1000";

    /**
     * Android returns the same SharedPreferences object for the same file name, so two providers
     * built with one name share their values.
     */
    private final SharedPreferences prefs;

    public LocationStateProvider(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A string setting with no stored value reads null rather than a default; only the
        // location range has a default.
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // A null value removes the key, because SharedPreferences treats putString with null as
        // remove.
        prefs.edit().putString(key, value).apply();
    }

    public String getNewMsgNotification() {
        return get(KEY_NEW_MSG_NOTIFICATION);
    }

    public void setNewMsgNotification(String value) {
        put(KEY_NEW_MSG_NOTIFICATION, value);
    }

    public String getReceiveNewMessage() {
        return getNewMsgNotification();
    }

    public String getNotDisturbMode() {
        return get(KEY_NOT_DISTURB_MODE);
    }

    public void setNotDisturbMode(String value) {
        put(KEY_NOT_DISTURB_MODE, value);
    }

    public String getNotDisturbTime() {
        return get(KEY_NOT_DISTURB_TIME);
    }

    public void setNotDisturbTime(String value) {
        put(KEY_NOT_DISTURB_TIME, value);
    }

    public String getNotDisturbInNonWorkingDay() {
        return get(KEY_NOT_DISTURB_NON_WORKING_DAY);
    }

    public void setNotDisturbInNonWorkingDay(String value) {
        put(KEY_NOT_DISTURB_NON_WORKING_DAY, value);
    }

    public String getVoice() {
        return get(KEY_VOICE);
    }

    public void setVoice(String value) {
        put(KEY_VOICE, value);
    }

    public String getVibrate() {
        return get(KEY_VIBRATE);
    }

    public void setVibrate(String value) {
        put(KEY_VIBRATE, value);
    }

    public String getVibration() {
        return getVibrate();
    }

    public String getShowNewMessage() {
        return get(KEY_SHOW_NEW_MESSAGE);
    }

    public String getShowMessageDetail() {
        return get(KEY_SHOW_MESSAGE_DETAIL);
    }

    public String getRingtone() {
        return get(KEY_RINGTONE);
    }

    public boolean isStartLocationEnabled() {
        // The report flags read false until set. Each key here is only ever stored with one type;
        // reading it through a getter of another type would throw ClassCastException.
        return prefs.getBoolean(KEY_REPORT_START_LOCATION, false);
    }

    public boolean isReportStartLoc() {
        return isStartLocationEnabled();
    }

    public void setReportStartLocation(boolean enabled) {
        prefs.edit().putBoolean(KEY_REPORT_START_LOCATION, enabled).apply();
    }

    public void setReportStartLoc(boolean enabled) {
        setReportStartLocation(enabled);
    }

    public boolean isEndLocationEnabled() {
        return prefs.getBoolean(KEY_REPORT_END_LOCATION, false);
    }

    public void setReportEndLocation(boolean enabled) {
        prefs.edit().putBoolean(KEY_REPORT_END_LOCATION, enabled).apply();
    }

    public boolean isStartEndRecord() {
        return prefs.getBoolean(KEY_START_END_RECORD, false);
    }

    public void setStartEndRecord(boolean enabled) {
        prefs.edit().putBoolean(KEY_START_END_RECORD, enabled).apply();
    }

    /** The visit location range in metres, as a decimal string. */
    public String getLocationRange() {
        // An unset or removed value reads "1000", so passing null to setLocationRange brings back
        // this default.
        return prefs.getString(KEY_LOCATION_RANGE, DEFAULT_LOCATION_RANGE);
    }

    public void setLocationRange(String range) {
        put(KEY_LOCATION_RANGE, range);
    }

    public void setScheduleLocationRange(String range) {
        setLocationRange(range);
    }

    public String getSearchRadius() {
        return getLocationRange();
    }

    public int getLevel() {
        // Reads 0 until saveLevel stores a level.
        return prefs.getInt(KEY_LEVEL, 0);
    }

    public void saveLevel(int level) {
        prefs.edit().putInt(KEY_LEVEL, level).apply();
    }

    public boolean isMobileLocationMode() {
        // Looked up by flag name string; nothing is read from or written to this provider's
        // preferences.
        return FeatureFlags.isOn("mobileLocationMode");
    }

    public boolean isSignRequired() {
        return FeatureFlags.isOn("signRequired");
    }

    public boolean isAnchorEditEnabled() {
        return FeatureFlags.isOn("anchorEditEnabled");
    }

    public String getVisitDistanceLimit() {
        // Uses the same key and default as getLocationRange, so the visit distance limit and the
        // search radius always equal the stored range.
        return getLocationRange();
    }

    public boolean isStartVisitLocationEnabled() {
        return isStartLocationEnabled();
    }
}
