/*
 * Returns the display metrics of the given context's resources, for screen size and density
 * lookups.
 */
package com.talnodex.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {

    private ScreenInfo() {
    }

    public static DisplayMetrics get(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
