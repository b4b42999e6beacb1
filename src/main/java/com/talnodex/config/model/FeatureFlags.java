/*
 * Stores server-sent switches as booleans in a private preferences file, and isOn reads them back
 * with false as the default.
 */
package com.talnodex.config.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 服务器下发的功能开关，保存在本地，未下发的开关为关闭
 */
public class FeatureFlags {

    private static final String PREFS_NAME = "feature_flags";

    private static SharedPreferences getPrefs() {
        return SOSApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void apply(String json) {
        // A null or empty input leaves every stored flag unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            SharedPreferences.Editor editor = getPrefs().edit();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // A value counts as on when it is JSON true, 1, "1" or "true". For example,
                // {"a":1,"b":"yes","c":false} stores a=true, b=false and c=false. Keys absent from
                // the JSON keep their stored value.
                editor.putBoolean(key, Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value))
                        || "true".equals(String.valueOf(value)));
            }
            editor.apply();
        } catch (JSONException e) {
            Logger.error("FeatureFlags", "apply: " + json, e);
        }
    }

    public static boolean isOn(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static boolean isRestricted() {
        return isOn("restricted");
    }
}
