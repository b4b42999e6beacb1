/*
 * Formats a history month by handing it unchanged to DensityUtil.formatMonth.
 */
package com.talnodex.util;

public class TextUtil {

    public static String formatHistoryMonth(String month) {
        return DensityUtil.formatMonth(month);
    }
}
