/*
 * Returns the path of shared_prefs inside the app's data directory; nothing is created.
 */
package com.talnodex.util;

import android.content.Context;

import java.io.File;

public class AppDirs {

    public static File getPrefsDir(Context context) {
        return new File(context.getApplicationInfo().dataDir, "shared_prefs");
    }
}
