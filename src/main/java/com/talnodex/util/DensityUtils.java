/*
 * A second set of UI helpers: dp and sp to pixel conversion, screen size as a Point, resolving
 * string resource ids through StringResources, coloring the first keyword match, and guarded
 * UI-thread runs and visibility changes. Every dp method forwards to dp2px, which delegates to
 * DensityUtil.dip2px, so both classes round the same way. dip2px here calls the local dp2px rather
 * than DensityUtil, and the chain ends there without looping.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.talnodex.StringResources;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // applyDimension scales by the user's font-scaled density before Math.round, e.g. 14sp at
        // a scaled density of 3.3 gives 46.2, which rounds to 46.
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The result keeps the length and order of resIds, and an empty input gives an empty array.
     */
    public static String[] getStringArray(int[] resIds) {
        String[] items = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            items[i] = StringResources.getString(resIds[i]);
        }
        return items;
    }

    /**
     * 文字中第一次出现的关键字用color标出
     */
    public static SpannableString highlightKeyword(String text, String keyword, int color) {
        // Null text becomes an empty span, so callers never receive null.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(keyword)) {
            // The match is case-sensitive and only the first one is colored: for "abcabc" with
            // keyword "bc" the span covers indices 1 to 3.
            int start = text.indexOf(keyword);
            if (start >= 0) {
                // Exclusive-exclusive flags keep text inserted at either edge of the span
                // uncolored.
                span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static SpannableString highlight(String text, String keyword, int color) {
        return highlightKeyword(text, keyword, color);
    }

    public static void run(Activity activity, Runnable runnable) {
        // Nothing runs for a null or finishing activity. runOnUiThread runs at once when already
        // on the UI thread and posts otherwise.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    public static void setVisibility(View view, int visibility) {
        // A null view is ignored, and the setter is skipped when the visibility already matches.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
