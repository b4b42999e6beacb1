package com.talnodex.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil2.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dip2px(context, dp);
    }
}
