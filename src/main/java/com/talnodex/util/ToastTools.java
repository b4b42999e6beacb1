/*
 * Shows short toasts, either with the caller's context or with its application context.
 */
package com.talnodex.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the application context, so the toast holds no reference to an activity context.
     */
    public static void showShortToastFromApplication(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
