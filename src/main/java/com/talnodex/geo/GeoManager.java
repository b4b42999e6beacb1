package com.talnodex.geo;

import android.content.Context;
import android.text.TextUtils;

import com.ixnofen.location.LocationManager2;

/**
 * Applies the location settings that came with the login: with conf data the location manager
 * reloads its settings, as after any change of the location rules.
 */
public class GeoManager {

    public GeoManager(Context context) {
    }

    public void start(String confData) {
        if (TextUtils.isEmpty(confData)) {
            return;
        }
        LocationManager2.getInstance().refreshSettings();
    }
}
