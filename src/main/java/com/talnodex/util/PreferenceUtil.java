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

    private static final String PREFS_NAME = "sos_preference";

    public static final String EXEC_SELF_LAST_UPDATE = "exec_self_last_update";
    public static final String EXEC_SUB_LAST_UPDATE = "exec_sub_last_update";
    public static final String KEY_LAST_SYNC_DRAFT = "key_last_sync_draft";
    public static final String KEY_SCHEDULE_REFRESH_TIME = "key_schedule_refresh_time";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String PLAN_SELF_LAST_UPDATE = "plan_self_last_update";
    public static final String PLAN_SUB_LAST_UPDATE = "plan_sub_last_update";

    public static void clear() {
        getPreferences().edit().clear().apply();
    }

    public static void clearAttendanceConfig() {
        getPreferences().edit().remove("AttendanceConfig").apply();
    }

    public static void clearAttendanceSwitch() {
        getPreferences().edit().remove("AttendanceSwitch").apply();
    }

    public static int getAlertRequestCodeCount() {
        return getPreferences().getInt("AlertRequestCodeCount", 0);
    }

    public static AttendanceConfigResponse getAttendanceConfig() {
        return new Gson().fromJson(getString("AttendanceConfig", null), AttendanceConfigResponse.class);
    }

    public static AttendanceSwitchResponse getAttendanceSwitch() {
        return new Gson().fromJson(getString("AttendanceSwitch", null), AttendanceSwitchResponse.class);
    }

    public static String getAutoAttendance() {
        return getPreferences().getString("AutoAttendance", "");
    }

    public static int getBidaMaxCount() {
        return getPreferences().getInt("BidaMaxCount", 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static Context getContext() {
        return SOSApplication.getAppContext();
    }

    public static String getCrmState() {
        return getPreferences().getString("CrmState", "");
    }

    public static String getCrmStateOff() {
        return getPreferences().getString("CrmStateOff", "");
    }

    public static int getDuangUnreadCount() {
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
        return getPreferences();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getLanguageSetting() {
        return getPreferences().getString("Language", "");
    }

    public static String getLoginName() {
        return getPreferences().getString("Account", "");
    }

    public static String getPhotoSearchHistory() {
        return getPreferences().getString("PhotoSearchHistory", "");
    }

    public static SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getProductSearchHistory() {
        return getPreferences().getString("ProductSearchHistory", "");
    }

    public static List<String> getRecentEmpCodes() {
        List<String> codes = new ArrayList<>();
        for (String code : getString("RecentEmpCodes", "").split(",")) {
            if (!TextUtils.isEmpty(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    public static List<MenuItem> getRecentItems(String type) {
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
        return getRecentEmpCodes();
    }

    public static String getSearchHistory() {
        return getPreferences().getString("SearchHistory", "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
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
        return getPreferences().getBoolean("Enabled", defValue);
    }

    public static boolean isFilterRequested() {
        return getPreferences().getBoolean("FilterRequested", false);
    }

    public static boolean isFirstPageFirstRun() {
        return getPreferences().getBoolean("FirstPageFirstRun", true);
    }

    public static boolean isGeofenceReportNew() {
        return getPreferences().getBoolean("GeofenceReportNew", false);
    }

    public static boolean isListBackgroundEnabled() {
        return getPreferences().getBoolean("ListBackgroundEnabled", false);
    }

    public static boolean isMapTypeMigrationNeeded() {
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
        return getPreferences().getBoolean("MapTypeReset", false);
    }

    public static void prepareAlarm() {
        putLong("LastAlarmTime", System.currentTimeMillis());
    }

    public static void put(String key, Boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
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

    public static void saveAccount(String p0) {
        getPreferences().edit().putString("Account", p0).apply();
    }

    public static void saveAlertRequestCodeCount(int p0) {
        getPreferences().edit().putInt("AlertRequestCodeCount", p0).apply();
    }

    public static void saveAttendanceSwitch(AttendanceSwitchResponse p0) {
        getPreferences().edit().putString("AttendanceSwitch", new Gson().toJson(p0)).apply();
    }

    public static void saveFilterSettings(String p0) {
        getPreferences().edit().putString("FilterSettings", p0).apply();
    }

    public static void saveRawData(String p0) {
        getPreferences().edit().putString("RawData", p0).apply();
    }

    public static void saveRecentItems(String type, int count, List<MenuItem> items) {
        List<MenuItem> saved = items.size() > count ? items.subList(0, count) : items;
        putString("RecentItems" + type, new Gson().toJson(saved));
    }

    public static void saveRecentProductCategories(String p0) {
        getPreferences().edit().putString("RecentProductCategories", p0).apply();
    }

    public static void setAttendanceAlarmInitialized(boolean p0) {
        getPreferences().edit().putBoolean("AttendanceAlarmInitialized", p0).apply();
    }

    public static void setAuthorityChanged(boolean p0) {
        getPreferences().edit().putBoolean("AuthorityChanged", p0).apply();
    }

    public static void setAutoAttendance(String p0) {
        getPreferences().edit().putString("AutoAttendance", p0).apply();
    }

    public static void setCrmState(String p0) {
        getPreferences().edit().putString("CrmState", p0).apply();
    }

    public static void setCrmStateOff(String p0) {
        getPreferences().edit().putString("CrmStateOff", p0).apply();
    }

    public static void setDuangPending(boolean p0) {
        getPreferences().edit().putBoolean("DuangPending", p0).apply();
    }

    public static void setDuangUnreadCount(int p0) {
        getPreferences().edit().putInt("DuangUnreadCount", p0).apply();
    }

    public static void setElectricFenceFlag(boolean p0) {
        getPreferences().edit().putBoolean("ElectricFenceFlag", p0).apply();
    }

    public static void setEmployeeTrackFlag(boolean p0) {
        getPreferences().edit().putBoolean("EmployeeTrackFlag", p0).apply();
    }

    public static void setFilterRequested(boolean p0) {
        getPreferences().edit().putBoolean("FilterRequested", p0).apply();
    }

    public static void setFirstPageFirstRun(boolean p0) {
        getPreferences().edit().putBoolean("FirstPageFirstRun", p0).apply();
    }

    public static void setFirstPageItems(String p0) {
        getPreferences().edit().putString("FirstPageItems", p0).apply();
    }

    public static void setForceSync(boolean p0) {
        getPreferences().edit().putBoolean("ForceSync", p0).apply();
    }

    public static void setGeoFenceFlag(boolean p0) {
        getPreferences().edit().putBoolean("GeoFenceFlag", p0).apply();
    }

    public static void setHiddenPluginItems(String p0) {
        getPreferences().edit().putString("HiddenPluginItems", p0).apply();
    }

    public static void setLastFragment(String p0) {
        getPreferences().edit().putString("LastFragment", p0).apply();
    }

    public static void setLastLoadTime(String p0) {
        getPreferences().edit().putString("LastLoadTime", p0).apply();
    }

    public static void setLocationTrajectoryFlag(boolean p0) {
        getPreferences().edit().putBoolean("LocationTrajectoryFlag", p0).apply();
    }

    public static void setMapTypeMigrated(boolean p0) {
        getPreferences().edit().putBoolean("MapTypeMigrated", p0).apply();
    }

    public static void setMapTypeReset(boolean p0) {
        getPreferences().edit().putBoolean("MapTypeReset", p0).apply();
    }

    public static void setMapTypeResetPending(boolean p0) {
        getPreferences().edit().putBoolean("MapTypeResetPending", p0).apply();
    }

    public static void setMapTypeUpdatePending(boolean p0) {
        getPreferences().edit().putBoolean("MapTypeUpdatePending", p0).apply();
    }

    public static void setNeedsMapTypeReset(boolean p0) {
        getPreferences().edit().putBoolean("NeedsMapTypeReset", p0).apply();
    }

    public static void setPendingDuangCode(String p0) {
        getPreferences().edit().putString("PendingDuangCode", p0).apply();
    }

    public static void setPhotoSearchHistory(String p0) {
        getPreferences().edit().putString("PhotoSearchHistory", p0).apply();
    }

    public static void setProductSearchHistory(String p0) {
        getPreferences().edit().putString("ProductSearchHistory", p0).apply();
    }

    public static void setRecentProductTypes(String p0) {
        getPreferences().edit().putString("RecentProductTypes", p0).apply();
    }

    public static void setSearchHistory(String p0) {
        getPreferences().edit().putString("SearchHistory", p0).apply();
    }

    public static void setSecretaryMsgBlocked(boolean p0) {
        getPreferences().edit().putBoolean("SecretaryMsgBlocked", p0).apply();
    }

    public static void setSyncCompleted(boolean p0) {
        getPreferences().edit().putBoolean("SyncCompleted", p0).apply();
    }

    public static void setTipDismissed(boolean p0) {
        getPreferences().edit().putBoolean("TipDismissed", p0).apply();
    }

    public static void setTipHidden(boolean p0) {
        getPreferences().edit().putBoolean("TipHidden", p0).apply();
    }

    public static void setWorkMsgBlocked(boolean p0) {
        getPreferences().edit().putBoolean("WorkMsgBlocked", p0).apply();
    }

    public static boolean shouldResetMapType() {
        return getPreferences().getBoolean("ResetMapType", false);
    }

    public static boolean shouldShowNewTagForType10() {
        return getPreferences().getBoolean("ShowNewTagForType10", false);
    }

    public static boolean shouldShowNewTagForType7() {
        return getPreferences().getBoolean("ShowNewTagForType7", false);
    }

    public static void sortMenuItems(List<MenuItem> items) {
        final List<String> recent = getRecentScheduleEmps();
        Collections.sort(items, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem a, MenuItem b) {
                return rank(recent, a) - rank(recent, b);
            }
        });
    }

    private static int rank(List<String> recent, MenuItem item) {
        int index = recent.indexOf(item.getCode());
        return index < 0 ? Integer.MAX_VALUE / 2 : index;
    }

    public static boolean useCustomBackground() {
        return getPreferences().getBoolean("CustomBackground", false);
    }

    public static boolean useThemeBackground() {
        return getPreferences().getBoolean("ThemeBackground", false);
    }

    public static void saveAttendanceConfig(AttendanceConfigResponse config) {
        getPreferences().edit().putString("AttendanceConfig", new Gson().toJson(config)).apply();
    }

    public static void saveVersion(String version) {
        getPreferences().edit().putString("Version", version).apply();
    }

    public static void setConversationOpened(String key, int value) {
        putInt(key, value);
    }

    public static void setNoDisturb(boolean noDisturb) {
        getPreferences().edit().putBoolean("NoDisturb", noDisturb).apply();
    }

    public static void setWorkNoDisturb(boolean noDisturb) {
        getPreferences().edit().putBoolean("WorkNoDisturb", noDisturb).apply();
    }

    public static void setPrimaryValue(String value) {
        getPreferences().edit().putString("PrimaryValue", value).apply();
    }

    public static void setSecondaryValue(String value) {
        getPreferences().edit().putString("SecondaryValue", value).apply();
    }
}
