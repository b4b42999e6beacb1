/*
 * Formats a byte count in binary steps of 1024 with one decimal.
 */
package com.talnodex.lib.common.utils;

import java.util.Locale;

public class FileSizeFormatter {

    /**
     * "512B", "1.5K", "2.0M" or "1.2G".
     */
    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        // 1536 gives 1.5 and so "1.5K". The loop stops at G, so 2048 GiB prints as "2048.0G".
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return format(size);
    }
}
