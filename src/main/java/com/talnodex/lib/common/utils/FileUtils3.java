package com.talnodex.lib.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils3 {

    /**
     * The named directory in the app's files, made when missing.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
