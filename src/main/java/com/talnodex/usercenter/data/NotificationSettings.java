/*
 * Holds the signed-in user's notification preferences, read from the settings store into fields
 * when an instance is built. getInstance hands out one shared instance and builds a new one when
 * the current user id no longer matches the one captured at construction. Each setter writes the
 * store, then the field, then starts an asynchronous upload. Flags are stored as strings where "0"
 * means on and "-1" off, and the quiet period as one "HH:mm-HH:mm" string; isInNotDisturbPeriod
 * and isNonWorkingDay check the current clock against these.
 */
package com.talnodex.usercenter.data;

import android.text.TextUtils;

import com.talnodex.config.model.FeatureFlags;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

import java.util.Calendar;

public class NotificationSettings {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully loaded instance to
     * other threads.
     */
    private static volatile NotificationSettings instance;
    //新消息接收通知
    private boolean isNewMsgRecvNotificationEnable;
    //消息免打扰模式
    private boolean isNotDisturbModeEnable;
    //非工作日消息免打扰
    private boolean isNotDisturbInNonWorkingDayModeEnable;
    //语音提示
    private boolean isVoiceEnable;
    //震动提醒
    private boolean isVibrateEnable;
    //免打扰开始时间
    TimeOfDay notDisturbStartTime;
    //免打扰结束时间
    TimeOfDay notDisturbEndTime;
    //默认免打扰时间段
    final TimeOfDay[] defaultNotDisturbTimePair = new TimeOfDay[]{new TimeOfDay(22, 0), new TimeOfDay(8, 0)};

    /**
     * Captured once at construction; getInstance compares it with the current user id to decide
     * whether to rebuild.
     */
    private final String mUid = UserInfo.getUserInfo().getUid();

    private NotificationSettings() {
        loadSettings();
    }

    private void loadSettings() {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        // The three checks using !"-1" treat any stored value other than "-1", including a missing
        // one, as on; the two using "0" treat anything other than "0" as off. A fresh store
        // therefore starts with notifications, voice and vibration on and both quiet modes off.
        isNewMsgRecvNotificationEnable = !"-1".equals(locationStateProvider.getNewMsgNotification());
        isNotDisturbModeEnable = "0".equals(locationStateProvider.getNotDisturbMode());
        // An empty or malformed stored pair falls back to 22:00 to 08:00.
        TimeOfDay[] timeOfDays = parseTimePair(locationStateProvider.getNotDisturbTime());
        notDisturbStartTime = timeOfDays[0];
        notDisturbEndTime = timeOfDays[1];
        isNotDisturbInNonWorkingDayModeEnable = "0".equals(locationStateProvider.getNotDisturbInNonWorkingDay());
        isVoiceEnable = !"-1".equals(locationStateProvider.getVoice());
        isVibrateEnable = !"-1".equals(locationStateProvider.getVibrate());
    }

    public static NotificationSettings getInstance() {
        // The unlocked check skips locking on the common path; the repeat inside the lock stops
        // two threads that both saw a stale instance from each building one. A change of signed-in
        // user makes the next call load that user's settings.
        if (instance == null || !instance.isSameUser()) {
            synchronized (NotificationSettings.class) {
                if (instance == null || !instance.isSameUser()) {
                    instance = new NotificationSettings();
                }
            }
        }
        return instance;
    }

    private boolean isSameUser() {
        return UserInfo.getUserInfo().getUid().equals(mUid);
    }

    public boolean isNewMsgRecvNotificationEnable() {
        return isNewMsgRecvNotificationEnable;
    }

    public void setNewMsgRecvNotificationEnable(boolean newMsgRecvNotificationEnable) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        if (newMsgRecvNotificationEnable) {
            locationStateProvider.setNewMsgNotification("0");
        } else {
            locationStateProvider.setNewMsgNotification("-1");
        }
        isNewMsgRecvNotificationEnable = newMsgRecvNotificationEnable;
        uploadSettings();
    }

    public boolean isNotDisturbModeEnable() {
        return isNotDisturbModeEnable;
    }

    public void setNotDisturbModeEnable(boolean notDisturbModeEnable) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        if (notDisturbModeEnable) {
            locationStateProvider.setNotDisturbMode("0");
        } else {
            locationStateProvider.setNotDisturbMode("-1");
        }
        isNotDisturbModeEnable = notDisturbModeEnable;
        uploadSettings();
    }

    public TimeOfDay getNotDisturbStartTime() {
        return notDisturbStartTime;
    }

    public void setNotDisturbStartTime(TimeOfDay notDisturbStartTime) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        // The clone matters because parseTimePair can return the shared default array, and writing
        // index 0 into it would alter the defaults for every later parse. The stored end time is
        // kept; only the start is replaced.
        TimeOfDay[] timeOfDays = parseTimePair(locationStateProvider.getNotDisturbTime()).clone();
        timeOfDays[0] = notDisturbStartTime;
        locationStateProvider.setNotDisturbTime(formatTimePair(timeOfDays));
        this.notDisturbStartTime = notDisturbStartTime;
        uploadSettings();
    }

    public TimeOfDay getNotDisturbEndTime() {
        return notDisturbEndTime;
    }

    public void setNotDisturbEndTime(TimeOfDay notDisturbEndTime) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        // Same clone and merge as the start-time setter, replacing only the end.
        TimeOfDay[] timeOfDays = parseTimePair(locationStateProvider.getNotDisturbTime()).clone();
        timeOfDays[1] = notDisturbEndTime;
        locationStateProvider.setNotDisturbTime(formatTimePair(timeOfDays));
        this.notDisturbEndTime = notDisturbEndTime;
        uploadSettings();
    }

    /**
     * Expects "HH:mm-HH:mm": "22:30-07:15" splits on "-" into "22:30" and "07:15", each then on
     * ":" into hour and minute, giving [22:30, 07:15]. Empty input, a part count other than two,
     * or a non-numeric piece returns the default array itself, not a copy.
     */
    private TimeOfDay[] parseTimePair(String pair) {
        TimeOfDay[] timeOfDays = new TimeOfDay[2];
        if (TextUtils.isEmpty(pair)) {
            return defaultNotDisturbTimePair;
        }
        String[] s = pair.split("-");
        if (s.length != 2) {
            return defaultNotDisturbTimePair;
        }
        for (int i = 0; i < 2; i++) {
            String[] ss = s[i].split(":");
            if (ss.length != 2) {
                return defaultNotDisturbTimePair;
            }
            try {
                int hour = Integer.parseInt(ss[0]);
                int minute = Integer.parseInt(ss[1]);
                timeOfDays[i] = new TimeOfDay(hour, minute);
            } catch (Exception ex) {
                return defaultNotDisturbTimePair;
            }
        }
        return timeOfDays;
    }

    /**
     * 组合开始时间和结束时间, 返回字符串型
     */
    String formatTimePair(TimeOfDay[] timeOfDays) {
        // Null or wrong-length input yields this all-zero period; otherwise each side is
        // zero-padded by TimeOfDay.toString, so [22:00, 8:00] gives "22:00-08:00".
        String defaultTime = "00:00-00:00";
        if (timeOfDays == null) {
            return defaultTime;
        }
        if (timeOfDays.length != 2) {
            return defaultTime;
        }
        return timeOfDays[0].toString() + "-" +
                timeOfDays[1].toString();
    }

    public boolean isNotDisturbInNonWorkingDayModeEnable() {
        return isNotDisturbInNonWorkingDayModeEnable;
    }

    public void setNotDisturbInNonWorkingDayModeEnable(boolean notDisturbInNonWorkingDayModeEnable) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        if (notDisturbInNonWorkingDayModeEnable) {
            locationStateProvider.setNotDisturbInNonWorkingDay("0");
        } else {
            locationStateProvider.setNotDisturbInNonWorkingDay("-1");
        }
        isNotDisturbInNonWorkingDayModeEnable = notDisturbInNonWorkingDayModeEnable;
        uploadSettings();
    }

    public boolean isVoiceEnable() {
        return isVoiceEnable;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        if (voiceEnable) {
            locationStateProvider.setVoice("0");
        } else {
            locationStateProvider.setVoice("-1");
        }
        isVoiceEnable = voiceEnable;
        uploadSettings();
    }

    public boolean isVibrateEnable() {
        return isVibrateEnable;
    }

    public void setVibrateEnable(boolean vibrateEnable) {
        LocationStateProvider locationStateProvider = SettingsStore.getUserSettings();
        if (vibrateEnable) {
            locationStateProvider.setVibrate("0");
        } else {
            locationStateProvider.setVibrate("-1");
        }
        isVibrateEnable = vibrateEnable;
        uploadSettings();
    }

    /**
     * Runs after every setter, once the store and the field already hold the new value.
     */
    private void uploadSettings() {
        UserSettingsUploadAndSaveUtil.uploadUserCenterAsync();
    }

    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("UserCenterDataManagerImpl{");
        sb.append("isNewMsgRecvNotificationEnable=").append(isNewMsgRecvNotificationEnable);
        sb.append(", isNotDisturbModeEnable=").append(isNotDisturbModeEnable);
        sb.append(", isNotDisturbInNonWorkingDayModeEnable=").append(isNotDisturbInNonWorkingDayModeEnable);
        sb.append(", isVoiceEnable=").append(isVoiceEnable);
        sb.append(", isVibrateEnable=").append(isVibrateEnable);
        sb.append(", startTime=").append(notDisturbStartTime);
        sb.append(", endTime=").append(notDisturbEndTime);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Returns false when either bound is null. Times compare at minute precision and both bounds
     * count as inside.
     */
    public boolean isInNotDisturbPeriod() {
        if (notDisturbStartTime != null && notDisturbEndTime != null) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            TimeOfDay nowTime = new TimeOfDay(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

            TimeOfDay zeroPoint = new TimeOfDay(0, 0);
            TimeOfDay twentyFourPoint = new TimeOfDay(24, 0);

            //开始时间不晚于结束时间
            if (notDisturbStartTime.compareTime(notDisturbEndTime) <= 0) {
                // Same-day period, e.g. 09:00 to 18:00: 12:00 is inside, 18:01 is not.
                if (nowTime.compareTime(notDisturbStartTime) >= 0 && nowTime.compareTime(notDisturbEndTime) <= 0) {
                    return true;
                }
            } else {
                //从0:00到结束时间免打扰
                if (nowTime.compareTime(zeroPoint) >= 0 && nowTime.compareTime(notDisturbEndTime) <= 0) {
                    // A period crossing midnight, e.g. 22:00 to 08:00, is split into 00:00 to
                    // 08:00 and 22:00 to 24:00; 07:30 returns here, 23:15 from the second check,
                    // and 12:00 falls through to false.
                    return true;
                }

                //从开始时间到24点免打扰
                if (nowTime.compareTime(twentyFourPoint) <= 0 && nowTime.compareTime(notDisturbStartTime) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saturday and Sunday are the non-working days.
     */
    public boolean isNonWorkingDay() {
        // Uses the device's default time zone and locale calendar, so the answer follows local
        // time.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * 标志位是否允许
     */
    public boolean isAllowedByFlags() {
        // Depends only on the global FeatureFlags restriction, not on any of this user's settings.
        return !FeatureFlags.isRestricted();
    }

}
