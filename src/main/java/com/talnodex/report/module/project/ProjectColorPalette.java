/*
 * Holds three fixed color tables as ARGB ints, parsed once when the class is first loaded; a
 * malformed hex string would make Color.parseColor throw during that load.
 */
package com.talnodex.report.module.project;

import android.graphics.Color;

public class ProjectColorPalette {

    public static final int[] PALETTE_FULL = {
            Color.parseColor("#45BEE9"),
            Color.parseColor("#A1A8EB"),
            Color.parseColor("#20C4A8"),
            Color.parseColor("#F85046"),
            Color.parseColor("#EEEEEE")
    };
    public static final int[] PALETTE_GREEN_FIRST = {
            Color.parseColor("#78c750"),
            Color.parseColor("#67a1f3"),
            Color.parseColor("#d0d0d0"),
            Color.parseColor("#fb694c")
    };
    /**
     * Holds the same four values as PALETTE_GREEN_FIRST, with the second and fourth entries
     * swapped.
     */
    public static final int[] PALETTE_RED_FIRST = {
            Color.parseColor("#78c750"),
            Color.parseColor("#fb694c"),
            Color.parseColor("#d0d0d0"),
            Color.parseColor("#67a1f3")
    };
}
