/*
 * Static getters and setters over one private SharedPreferences file, "sos_preference", which is
 * looked up through the application context on every call, so this class caches nothing. Each
 * setter writes one fixed key with apply(), which updates memory at once and writes to disk later.
 * Each getter supplies its own default when a key is absent, mostly false, 0 or an empty string.
 * Attendance settings and recent menu items are stored as Gson JSON, and recent employee codes as
 * comma-separated text. Some names share a key, such as isCustomBackground and
 * useCustomBackground.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.location.attendance.config.model.AttendanceConfigResponse;
import com.talnodex.location.attendance.config.model.AttendanceSwitchResponse;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用的本地设置，存放在SharedPreferences中
 */
public class PreferenceUtil {

    /**
     * Every method here reads or writes this one file, so clear() wipes all of the state below.
     */
    private static final String PREFS_NAME = "sos_preference";

    /**
     * Public key names that callers pass to the generic methods, such as getLong and putLong.
     */
    public static final String EXEC_SELF_LAST_UPDATE = "exec_self_last_update";
    public static final String EXEC_SUB_LAST_UPDATE = "exec_sub_last_update";
    public static final String KEY_LAST_SYNC_DRAFT = "key_last_sync_draft";
    public static final String KEY_SCHEDULE_REFRESH_TIME = "key_schedule_refresh_time";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String PLAN_SELF_LAST_UPDATE = "plan_self_last_update";
    public static final String PLAN_SUB_LAST_UPDATE = "plan_sub_last_update";

    /**
     * Removes every key, including the account, the attendance JSON and the recent lists. Each
     * getter then returns its default, so isFirstPageFirstRun reads true again.
     */
    public static void clear() {
        getPreferences().edit().clear().apply();
    }

    public static void clearAttendanceConfig() {
        // After removal, getAttendanceConfig reads a null string and returns null.
        getPreferences().edit().remove("AttendanceConfig").apply();
    }

    public static void clearAttendanceSwitch() {
        getPreferences().edit().remove("AttendanceSwitch").apply();
    }

    public static int getAlertRequestCodeCount() {
        // Pairs with saveAlertRequestCodeCount on the same key and reads 0 until something is
        // saved.
        return getPreferences().getInt("AlertRequestCodeCount", 0);
    }

    public static AttendanceConfigResponse getAttendanceConfig() {
        // A missing key yields a null string, for which Gson returns null. Stored text that is not
        // valid JSON makes Gson throw, and that exception is not caught here.
        return new Gson().fromJson(getString("AttendanceConfig", null), AttendanceConfigResponse.class);
    }

    public static AttendanceSwitchResponse getAttendanceSwitch() {
        // Read like getAttendanceConfig: null when nothing is saved, and an exception on malformed
        // text.
        return new Gson().fromJson(getString("AttendanceSwitch", null), AttendanceSwitchResponse.class);
    }

    public static String getAutoAttendance() {
        // Pairs with setAutoAttendance on "AutoAttendance" and returns the text exactly as it was
        // stored.
        return getPreferences().getString("AutoAttendance", "");
    }

    public static int getBidaMaxCount() {
        return getPreferences().getInt("BidaMaxCount", 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Generic read for any key, with the default supplied by the caller.
        return getPreferences().getBoolean(key, defValue);
    }

    public static Context getContext() {
        // Every read and write passes through this context, so the preferences need no Activity.
        return SOSApplication.getAppContext();
    }

    public static String getCrmState() {
        return getPreferences().getString("CrmState", "");
    }

    public static String getCrmStateOff() {
        return getPreferences().getString("CrmStateOff", "");
    }

    public static int getDuangUnreadCount() {
        // Pairs with setDuangUnreadCount on the same key.
        return getPreferences().getInt("DuangUnreadCount", 0);
    }

    public static String getExperienceAccount() {
        return getPreferences().getString("ExperienceAccount", "");
    }

    public static String getExperienceAccountBackup() {
        return getPreferences().getString("ExperienceAccountBackup", "");
    }

    public static String getExtendedFilterSettings() {
        return getPreferences().getString("ExtendedFilterSettings", "");
    }

    public static String getFilterSettings() {
        return getPreferences().getString("FilterSettings", "");
    }

    public static String getFirstPageItems() {
        return getPreferences().getString("FirstPageItems", "");
    }

    public static String getHiddenPluginItems() {
        return getPreferences().getString("HiddenPluginItems", "");
    }

    public static SharedPreferences getInstance() {
        // Same object as getPreferences, so callers can edit keys that have no dedicated method.
        return getPreferences();
    }

    public static int getInt(String key, int defValue) {
        // Generic int read, with the default supplied by the caller.
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key) {
        // Absent keys read as 0. Pairs with putLong, for example LAST_SYNC_TIME, or LastAlarmTime
        // written by prepareAlarm.
        return getPreferences().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getLanguageSetting() {
        return getPreferences().getString("Language", "");
    }

    public static String getLoginName() {
        // Reads "Account", the key written by saveAccount.
        return getPreferences().getString("Account", "");
    }

    public static String getPhotoSearchHistory() {
        return getPreferences().getString("PhotoSearchHistory", "");
    }

    public static SharedPreferences getPreferences() {
        // Android hands back the same cached object for a given file name, so calling this on
        // every access stays cheap.
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getProductSearchHistory() {
        return getPreferences().getString("ProductSearchHistory", "");
    }

    public static List<String> getRecentEmpCodes() {
        // Splits the stored text on commas and drops empty pieces. Example: "a,,b," gives [a, b].
        // An absent key reads "", which splits into one empty piece and so gives an empty list.
        List<String> codes = new ArrayList<>();
        for (String code : getString("RecentEmpCodes", "").split(",")) {
            if (!TextUtils.isEmpty(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    public static List<MenuItem> getRecentItems(String type) {
        // Each type has its own key, "RecentItems" plus the type. The anonymous TypeToken keeps
        // the List<MenuItem> element type for Gson. Stored "null" parses to null and is replaced
        // by an empty list.
        List<MenuItem> items = new Gson().fromJson(getString("RecentItems" + type, "[]"),
                new TypeToken<List<MenuItem>>() {
                }.getType());
        return items == null ? new ArrayList<MenuItem>() : items;
    }

    public static String getRecentProductCategories() {
        return getPreferences().getString("RecentProductCategories", "");
    }

    public static String getRecentProductTypes() {
        return getPreferences().getString("RecentProductTypes", "");
    }

    public static List<String> getRecentScheduleEmps() {
        // Uses the same key and parsing as getRecentEmpCodes, so both return equal lists.
        return getRecentEmpCodes();
    }

    public static String getSearchHistory() {
        return getPreferences().getString("SearchHistory", "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        // A null default is allowed; the attendance getters rely on it to detect a missing key.
        return getPreferences().getString(key, defValue);
    }

    public static boolean isAlertSilent() {
        return getPreferences().getBoolean("AlertSilent", false);
    }

    public static boolean isAttendanceAlarmInitialized() {
        return getPreferences().getBoolean("AttendanceAlarmInitialized", false);
    }

    public static boolean isCardFlag0Muted() {
        return getPreferences().getBoolean("CardFlag0Muted", false);
    }

    public static boolean isCardFlag1Muted() {
        return getPreferences().getBoolean("CardFlag1Muted", false);
    }

    public static boolean isCustomBackground() {
        return getPreferences().getBoolean("CustomBackground", false);
    }

    public static boolean isEnabled(boolean defValue) {
        // The default comes from the caller, unlike the other flag getters here.
        return getPreferences().getBoolean("Enabled", defValue);
    }

    public static boolean isFilterRequested() {
        return getPreferences().getBoolean("FilterRequested", false);
    }

    public static boolean isFirstPageFirstRun() {
        // Defaults to true, so an absent key, including after clear(), counts as a first run until
        // setFirstPageFirstRun(false) is called.
        return getPreferences().getBoolean("FirstPageFirstRun", true);
    }

    public static boolean isGeofenceReportNew() {
        return getPreferences().getBoolean("GeofenceReportNew", false);
    }

    public static boolean isListBackgroundEnabled() {
        return getPreferences().getBoolean("ListBackgroundEnabled", false);
    }

    public static boolean isMapTypeMigrationNeeded() {
        // Reads its own key, which differs from "MapTypeMigrated", the key that setMapTypeMigrated
        // writes.
        return getPreferences().getBoolean("MapTypeMigrationNeeded", false);
    }

    public static boolean isMapTypeResetPending() {
        return getPreferences().getBoolean("MapTypeResetPending", false);
    }

    public static boolean isMapTypeUpdatePending() {
        return getPreferences().getBoolean("MapTypeUpdatePending", false);
    }

    public static boolean isNewProjectFlagOn() {
        return getPreferences().getBoolean("NewProjectFlagOn", false);
    }

    public static boolean isNewSummaryFlagOn() {
        return getPreferences().getBoolean("NewSummaryFlagOn", false);
    }

    public static boolean isNoDisturb() {
        return getPreferences().getBoolean("NoDisturb", false);
    }

    public static boolean isSecMsgMute() {
        return getPreferences().getBoolean("SecMsgMute", false);
    }

    public static boolean isSecretaryMsgBlocked() {
        return getPreferences().getBoolean("SecretaryMsgBlocked", false);
    }

    public static boolean isThemeEnabled() {
        return getPreferences().getBoolean("ThemeEnabled", false);
    }

    public static boolean isTipDismissed() {
        return getPreferences().getBoolean("TipDismissed", false);
    }

    public static boolean isTipHidden() {
        return getPreferences().getBoolean("TipHidden", false);
    }

    public static boolean isTrajectoryReportNew() {
        return getPreferences().getBoolean("TrajectoryReportNew", false);
    }

    public static boolean isWatermarkEnabled() {
        return getPreferences().getBoolean("WatermarkEnabled", false);
    }

    public static boolean isWorkMsgBlocked() {
        return getPreferences().getBoolean("WorkMsgBlocked", false);
    }

    public static boolean isWorkNoDisturb() {
        return getPreferences().getBoolean("WorkNoDisturb", false);
    }

    public static boolean isWorkNoticeMute() {
        return getPreferences().getBoolean("WorkNoticeMute", false);
    }

    public static boolean needsMapTypeReset() {
        // Reads "MapTypeReset", which both setMapTypeReset and setNeedsMapTypeReset write; the
        // last write wins.
        return getPreferences().getBoolean("MapTypeReset", false);
    }

    public static void prepareAlarm() {
        // Stores the current wall-clock time, which can be read back with
        // getLong("LastAlarmTime").
        putLong("LastAlarmTime", System.currentTimeMillis());
    }

    public static void put(String key, Boolean value) {
        // The boxed value is unboxed for putBoolean, so passing null throws NullPointerException.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        // Java resolves put(key, 1) to this int overload, so the value is stored as an int, never
        // as a boolean.
        putInt(key, value);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void saveAccount(String account) {
        // Written under "Account", the key that getLoginName reads.
        getPreferences().edit().putString("Account", account).apply();
    }

    public static void saveAlertRequestCodeCount(int count) {
        getPreferences().edit().putInt("AlertRequestCodeCount", count).apply();
    }

    public static void saveAttendanceSwitch(AttendanceSwitchResponse attendanceSwitch) {
        // Gson writes null as the text "null", which getAttendanceSwitch later reads back as null.
        getPreferences().edit().putString("AttendanceSwitch", new Gson().toJson(attendanceSwitch)).apply();
    }

    public static void saveFilterSettings(String settings) {
        getPreferences().edit().putString("FilterSettings", settings).apply();
    }

    public static void saveRawData(String data) {
        getPreferences().edit().putString("RawData", data).apply();
    }

    public static void saveRecentItems(String type, int count, List<MenuItem> items) {
        // Keeps only the first count items. Example: 12 items with count 10 store items 0 to 9,
        // and count 0 stores "[]". A negative count makes subList throw. The sublist is serialized
        // at once, so later changes to items do not alter what was saved.
        List<MenuItem> saved = items.size() > count ? items.subList(0, count) : items;
        putString("RecentItems" + type, new Gson().toJson(saved));
    }

    public static void saveRecentProductCategories(String categories) {
        getPreferences().edit().putString("RecentProductCategories", categories).apply();
    }

    public static void setAttendanceAlarmInitialized(boolean initialized) {
        // Pairs with isAttendanceAlarmInitialized on the same key.
        getPreferences().edit().putBoolean("AttendanceAlarmInitialized", initialized).apply();
    }

    public static void setAuthorityChanged(boolean changed) {
        getPreferences().edit().putBoolean("AuthorityChanged", changed).apply();
    }

    public static void setAutoAttendance(String settings) {
        getPreferences().edit().putString("AutoAttendance", settings).apply();
    }

    public static void setCrmState(String value) {
        getPreferences().edit().putString("CrmState", value).apply();
    }

    public static void setCrmStateOff(String value) {
        getPreferences().edit().putString("CrmStateOff", value).apply();
    }

    public static void setDuangPending(boolean pending) {
        getPreferences().edit().putBoolean("DuangPending", pending).apply();
    }

    public static void setDuangUnreadCount(int count) {
        getPreferences().edit().putInt("DuangUnreadCount", count).apply();
    }

    public static void setElectricFenceFlag(boolean flag) {
        getPreferences().edit().putBoolean("ElectricFenceFlag", flag).apply();
    }

    public static void setEmployeeTrackFlag(boolean flag) {
        getPreferences().edit().putBoolean("EmployeeTrackFlag", flag).apply();
    }

    public static void setFilterRequested(boolean requested) {
        getPreferences().edit().putBoolean("FilterRequested", requested).apply();
    }

    public static void setFirstPageFirstRun(boolean firstRun) {
        getPreferences().edit().putBoolean("FirstPageFirstRun", firstRun).apply();
    }

    public static void setFirstPageItems(String json) {
        getPreferences().edit().putString("FirstPageItems", json).apply();
    }

    public static void setForceSync(boolean forceSync) {
        getPreferences().edit().putBoolean("ForceSync", forceSync).apply();
    }

    public static void setGeoFenceFlag(boolean flag) {
        getPreferences().edit().putBoolean("GeoFenceFlag", flag).apply();
    }

    public static void setHiddenPluginItems(String json) {
        getPreferences().edit().putString("HiddenPluginItems", json).apply();
    }

    public static void setLastFragment(String fragment) {
        getPreferences().edit().putString("LastFragment", fragment).apply();
    }

    public static void setLastLoadTime(String time) {
        // Stored as text, unlike the long timestamps kept through putLong.
        getPreferences().edit().putString("LastLoadTime", time).apply();
    }

    public static void setLocationTrajectoryFlag(boolean flag) {
        getPreferences().edit().putBoolean("LocationTrajectoryFlag", flag).apply();
    }

    public static void setMapTypeMigrated(boolean migrated) {
        getPreferences().edit().putBoolean("MapTypeMigrated", migrated).apply();
    }

    public static void setMapTypeReset(boolean reset) {
        // Writes the same "MapTypeReset" key as setNeedsMapTypeReset, so the two are
        // interchangeable.
        getPreferences().edit().putBoolean("MapTypeReset", reset).apply();
    }

    public static void setMapTypeResetPending(boolean pending) {
        getPreferences().edit().putBoolean("MapTypeResetPending", pending).apply();
    }

    public static void setMapTypeUpdatePending(boolean pending) {
        getPreferences().edit().putBoolean("MapTypeUpdatePending", pending).apply();
    }

    public static void setNeedsMapTypeReset(boolean needsReset) {
        getPreferences().edit().putBoolean("MapTypeReset", needsReset).apply();
    }

    public static void setPendingDuangCode(String duangCode) {
        getPreferences().edit().putString("PendingDuangCode", duangCode).apply();
    }

    public static void setPhotoSearchHistory(String history) {
        getPreferences().edit().putString("PhotoSearchHistory", history).apply();
    }

    public static void setProductSearchHistory(String history) {
        getPreferences().edit().putString("ProductSearchHistory", history).apply();
    }

    public static void setRecentProductTypes(String types) {
        getPreferences().edit().putString("RecentProductTypes", types).apply();
    }

    public static void setSearchHistory(String history) {
        getPreferences().edit().putString("SearchHistory", history).apply();
    }

    public static void setSecretaryMsgBlocked(boolean blocked) {
        // Pairs with isSecretaryMsgBlocked on the same key.
        getPreferences().edit().putBoolean("SecretaryMsgBlocked", blocked).apply();
    }

    public static void setSyncCompleted(boolean completed) {
        getPreferences().edit().putBoolean("SyncCompleted", completed).apply();
    }

    public static void setTipDismissed(boolean dismissed) {
        // "TipDismissed" and "TipHidden" are separate keys, each with its own setter and getter.
        getPreferences().edit().putBoolean("TipDismissed", dismissed).apply();
    }

    public static void setTipHidden(boolean hidden) {
        getPreferences().edit().putBoolean("TipHidden", hidden).apply();
    }

    public static void setWorkMsgBlocked(boolean blocked) {
        getPreferences().edit().putBoolean("WorkMsgBlocked", blocked).apply();
    }

    public static boolean shouldResetMapType() {
        // Reads "ResetMapType", a separate key from the "MapTypeReset" that needsMapTypeReset
        // reads.
        return getPreferences().getBoolean("ResetMapType", false);
    }

    public static boolean shouldShowNewTagForType10() {
        return getPreferences().getBoolean("ShowNewTagForType10", false);
    }

    public static boolean shouldShowNewTagForType7() {
        return getPreferences().getBoolean("ShowNewTagForType7", false);
    }

    public static void sortMenuItems(List<MenuItem> items) {
        // Read once before sorting, so every comparison during the sort uses the same ranking.
        final List<String> recent = getRecentScheduleEmps();
        // Items whose code is in the recent list move to the front in that list's order. All
        // others tie at Integer.MAX_VALUE / 2 and keep their relative order because
        // Collections.sort is stable. Example: recent [B, A] and items [X, A, B] give [B, A, X].
        Collections.sort(items, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem a, MenuItem b) {
                // Both ranks lie between 0 and Integer.MAX_VALUE / 2, so the subtraction cannot
                // overflow.
                return rank(recent, a) - rank(recent, b);
            }
        });
    }

    private static int rank(List<String> recent, MenuItem item) {
        // indexOf matches codes with equals; a null code gets -1 because getRecentEmpCodes never
        // stores null.
        int index = recent.indexOf(item.getCode());
        return index < 0 ? Integer.MAX_VALUE / 2 : index;
    }

    public static boolean useCustomBackground() {
        // Reads the same "CustomBackground" key as isCustomBackground.
        return getPreferences().getBoolean("CustomBackground", false);
    }

    public static boolean useThemeBackground() {
        return getPreferences().getBoolean("ThemeBackground", false);
    }

    public static void saveAttendanceConfig(AttendanceConfigResponse config) {
        // Pairs with getAttendanceConfig; each save replaces the whole JSON text.
        getPreferences().edit().putString("AttendanceConfig", new Gson().toJson(config)).apply();
    }

    public static void saveVersion(String version) {
        getPreferences().edit().putString("Version", version).apply();
    }

    public static void setConversationOpened(String key, int value) {
        // Stores the int under the caller's key, exactly as putInt does.
        putInt(key, value);
    }

    public static void setNoDisturb(boolean noDisturb) {
        // Pairs with isNoDisturb on "NoDisturb".
        getPreferences().edit().putBoolean("NoDisturb", noDisturb).apply();
    }

    public static void setWorkNoDisturb(boolean noDisturb) {
        // Pairs with isWorkNoDisturb on "WorkNoDisturb".
        getPreferences().edit().putBoolean("WorkNoDisturb", noDisturb).apply();
    }

    public static void setPrimaryValue(String value) {
        getPreferences().edit().putString("PrimaryValue", value).apply();
    }

    public static void setSecondaryValue(String value) {
        getPreferences().edit().putString("SecondaryValue", value).apply();
    }
}
