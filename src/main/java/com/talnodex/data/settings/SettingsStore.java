/*
 * Hands out one LocationStateProvider for the current user, backed by the preferences file
 * "user_settings_" plus the uid. getInstance rebuilds the provider whenever the signed-in uid
 * changes, and every other accessor returns getInstance().
 */
package com.talnodex.data.settings;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;

/**
 * The settings of the signed-in user. The accessors all give the one provider of that user.
 */
public class SettingsStore {

    private static final String PREFS_PREFIX = "user_settings_";
    private static String uid;
    private static LocationStateProvider provider;

    public static synchronized LocationStateProvider getInstance() {
        // String.valueOf turns a null uid into "null", so before login the settings go to the file
        // user_settings_null.
        String current = String.valueOf(UserInfo.getUserInfo().getUid());
        // A new provider is built on first use or after a user switch; otherwise the cached one is
        // reused.
        if (provider == null || !current.equals(uid)) {
            uid = current;
            provider = new LocationStateProvider(SOSApplication.getAppContext(), PREFS_PREFIX + current);
        }
        return provider;
    }

    public static LocationStateProvider getLocationStateProvider() {
        return getInstance();
    }

    public static LocationStateProvider getUserSettings() {
        return getInstance();
    }

    public static LocationStateProvider getLocationConfig() {
        return getInstance();
    }

    public static LocationStateProvider getLocationState() {
        return getInstance();
    }

    public static LocationStateProvider getLocationStates() {
        return getInstance();
    }

    public static LocationStateProvider getStateProvider() {
        return getInstance();
    }
}
