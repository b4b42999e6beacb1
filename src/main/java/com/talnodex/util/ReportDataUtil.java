/*
 * Turns report text into numbers, with 0 as the fallback, and hands out chart colors by cycling a
 * fixed palette.
 */
package com.talnodex.util;

public class ReportDataUtil {

    private static final int[] PIE_COLORS = {
            0xFF3FA2F7, 0xFFFF8A3D, 0xFF4CC790, 0xFFFF5E5E, 0xFF9B7CF2,
            0xFFFFC53D, 0xFF36CFC9, 0xFFF759AB, 0xFF8C9EFF, 0xFFA0D911
    };

    /**
     * Trims first, so " 42 " gives 42, while null, "" and "4.2" all give 0.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The ten palette entries repeat, so count 12 gives entries 0 to 9 and then entries 0 and 1
     * again.
     */
    public static int[] pieColors(int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = PIE_COLORS[i % PIE_COLORS.length];
        }
        return colors;
    }
}
