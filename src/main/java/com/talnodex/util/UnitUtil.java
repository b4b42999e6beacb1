/*
 * Converts dp to pixels using the context's display density and returns the unrounded float.
 */
package com.talnodex.util;

import android.content.Context;
import android.util.TypedValue;

public class UnitUtil {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
