/*
 * Two small checks: whether the location service reports status 1, and whether a string parses as
 * a BigDecimal.
 */
package com.talnodex.report.permission;

import com.talnodex.application.SOSApplication;
import com.ixnofen.soslocation.LocationConfig;

import java.math.BigDecimal;

public class GpsNumberUtils {

    /**
     * 判断是否开启位置信息
     */
    public static boolean isLocationServiceOn() {
        int gpsStatus = LocationConfig.getInstance(SOSApplication.getAppContext()).getLocationStatus();
        return gpsStatus == 1;
    }

    public static boolean isNumeric(String s) {
        boolean result = false;
        try {
            // Accepts forms such as '-3.2' or '1e5'; null, empty text or text with surrounding
            // spaces throws here and gives false.
            new BigDecimal(s);
            result = true;
        } catch(Exception e) {
            result = false;
        }
        return result;
    }

}
