/*
 * Static shortcuts that resolve strings, colours, drawables and app details through the
 * application Context from SOSApplication, so callers need no Context of their own. Several names
 * are plain aliases: get and getLiteral for getString(int), and format, formatString and
 * getFormattedString for getString(int, Object...).
 */
package com.talnodex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.talnodex.application.SOSApplication;

import java.util.Locale;

public final class StringResources {

    /**
     * A private constructor, since the class holds only static methods.
     */
    private StringResources() {
    }

    private static Context context() {
        return SOSApplication.getAppContext();
    }

    /**
     * With no format arguments, Java picks getString(int) over the varargs overload.
     */
    public static String get(int resId) {
        return getString(resId);
    }

    public static String getLiteral(int resId) {
        return getString(resId);
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static String getString(Locale locale, int resId) {
        // Copying the Configuration before setLocale leaves the application's own resources
        // untouched. createConfigurationContext then resolves the id in the requested locale only.
        Configuration configuration = new Configuration(context().getResources().getConfiguration());
        configuration.setLocale(locale);
        return context().createConfigurationContext(configuration).getString(resId);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    public static String getAppName() {
        Context context = context();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Returns the app label, a space and the versionName. If the package lookup throws
     * NameNotFoundException, only the label comes back.
     */
    public static String getClientInfo() {
        Context context = context();
        try {
            return getAppName() + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getAppName();
        }
    }
}
