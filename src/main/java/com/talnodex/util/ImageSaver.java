/*
 * Writes a bitmap as JPEG at quality 100, resolving relative paths against the external files
 * directory set by init.
 */
package com.talnodex.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talnodex.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    private static File directory;

    public static void init(Activity activity) {
        // Must run before relative paths are saved; getExternalFilesDir can return null, and
        // relative paths then resolve against the working directory.
        directory = activity.getExternalFilesDir(null);
    }

    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        if (!file.isAbsolute() && directory != null) {
            file = new File(directory, path);
        }
        // Parents are created first because FileOutputStream does not create them; the bitmap
        // stays owned by the caller.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.error("ImageSaver", "save " + path, e);
            return false;
        } finally {
            FileCopier.closeQuietly(out);
        }
    }
}
