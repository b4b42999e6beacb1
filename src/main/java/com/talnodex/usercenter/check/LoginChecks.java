/*
 * Decides from the shared NotificationSettings instance whether an alert should be raised and
 * whether it may use sound or vibration. Each of the three checks returns true when no settings
 * instance exists.
 */
package com.talnodex.usercenter.check;

import com.talnodex.usercenter.data.NotificationSettings;

public class LoginChecks {
    // True without settings, or when notifying is on and neither mute rule applies.
    public static boolean shouldNotify() {
        boolean result = true;
        NotificationSettings settings = NotificationSettings.getInstance();
        if (settings == null) {
            return true;
        } else if (!settings.isNewMsgRecvNotificationEnable()) {
            return false;
        } else {
            // Either mute rule alone is enough to suppress: do-not-disturb inside its period, or
            // the non-working-day mode on a non-working day.
            if ((settings.isNotDisturbModeEnable() && settings.isInNotDisturbPeriod()) || (settings.isNotDisturbInNonWorkingDayModeEnable() && settings.isNonWorkingDay())) {
                result = false;
            }
            return result;
        }
    }

    /**
     * With settings present the result is just the voice flag; the vibrate check below follows the
     * same rule.
     */
    public static boolean isSoundEnabled() {
        NotificationSettings settings = NotificationSettings.getInstance();
        return settings == null || settings.isVoiceEnable();
    }

    public static boolean isVibrateEnabled() {
        NotificationSettings settings = NotificationSettings.getInstance();
        return settings == null || settings.isVibrateEnable();
    }
}
