/*
 * Returns DensityUtil.formatMonth for the given month string unchanged.
 */
package com.talnodex.util;

public class DateFormatUtil {

    public static String formatMonth(String month) {
        return DensityUtil.formatMonth(month);
    }
}
