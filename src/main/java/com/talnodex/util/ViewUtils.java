/*
 * Converts dp to pixels through DensityUtil, and hides the soft keyboard for a window token.
 */
package com.talnodex.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.talnodex.application.SOSApplication;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * Gets the input-method service from the application context, so callers need only a window
     * token; when the service is null, nothing happens.
     */
    public static void hideSoftInput(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) SOSApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
