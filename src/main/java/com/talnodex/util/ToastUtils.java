/*
 * Shows toasts, every one of them through VdsAgent.showToast. The Activity overloads post their
 * work to the UI thread with runOnUiThread, while the Context overloads build the Toast on the
 * calling thread. show, showToast, showText, showMessage, showTextRes, showRes and showToastById
 * are short toasts under other names. showCachedToast reuses one static Toast instead of creating
 * a new one on each call.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {

    /**
     * Null until the first showCachedToast call; after that it is shared by all callers and is
     * never cleared here.
     */
    private static Toast cachedToast;

    public static void showShortToast(final Activity activity, final @StringRes int resId) {
        // A null activity shows nothing.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VdsAgent.showToast(Toast.makeText(activity, resId, Toast.LENGTH_SHORT));
                }
            });
        }
    }

    public static void showShortToast(final Activity activity, final String msg) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VdsAgent.showToast(Toast.makeText(activity, msg, Toast.LENGTH_SHORT));
                }
            });
        }
    }

    /**
     * There is no thread hop here, and Toast.makeText needs a thread with a Looper, so callers off
     * the main thread need the Activity overloads.
     */
    public static void showShortToast(Context context, String msg) {
        VdsAgent.showToast(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
    }

    public static void showShortToast(Context context, int msgRes) {
        VdsAgent.showToast(Toast.makeText(context, msgRes, Toast.LENGTH_SHORT));
    }

    /**
     * Uses the application context so the toast is not bound to the activity. Unlike
     * showShortToast(Activity, ...), a null activity throws NullPointerException here.
     */
    public static void showShortToastFromApplication(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VdsAgent.showToast(Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT));
            }
        });
    }

    public static void showLongToast(Context context, String msg) {
        VdsAgent.showToast(Toast.makeText(context, msg, Toast.LENGTH_LONG));
    }

    public static void showLongToast(Context context, int msgRes) {
        VdsAgent.showToast(Toast.makeText(context, msgRes, Toast.LENGTH_LONG));
    }

    /**
     * This and the aliases after it, up to showToastById, all delegate to the short Context forms.
     */
    public static void show(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void show(Context context, int msgRes) {
        showShortToast(context, msgRes);
    }

    public static void showToast(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showToast(Context context, int msgRes) {
        showShortToast(context, msgRes);
    }

    public static void showText(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showTextRes(Context context, int msgRes) {
        showShortToast(context, msgRes);
    }

    public static void showRes(Context context, int msgRes) {
        showShortToast(context, msgRes);
    }

    public static void showToastById(Context context, int msgRes) {
        showShortToast(context, msgRes);
    }

    public static void showLongToastFromApplication(final Activity  activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VdsAgent.showToast(Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG));
            }
        });
    }

    /**
     * One Toast is built from the first caller's application context and kept in a static field. Later calls
     * only replace the text of the TextView set here, which is why the cast on getView holds.
     */
    public static void showCachedToast(Context context, String msg) {
        if (cachedToast == null) {
            cachedToast = new Toast(context.getApplicationContext());
            TextView view = new TextView(context.getApplicationContext());
            view.setText(msg);
            cachedToast.setView(view);
        } else {
            TextView textView = (TextView) cachedToast.getView();
            textView.setText(msg);
        }
        VdsAgent.showToast(cachedToast);
        // Each message is also written to logcat under the tag MyTest.
        Log.i("MyTest", msg);
    }
}
