package com.talnodex.dao.config;

import com.talnodex.config.model.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * The enterprise configuration that the client reads: switches come with the server's feature
 * flags; no photo categories are configured.
 */
public class ConfigConstant {

    public static boolean getHideRdState() {
        return FeatureFlags.isOn("hideRdState");
    }

    public static List<PhotoConfig> getPhotoConfig() {
        return new ArrayList<>();
    }
}
