/*
 * Resolves a per-app folder for downloaded attachments, creates it, and builds paths inside it.
 * One instance is created on the first getInstance call. Its constructor picks external or
 * internal storage once through buildDirectory and creates the folder. getFilePath and
 * getCachePath then build paths relative to that fixed directory, and isCached only checks whether
 * a built path exists on disk.
 */
package com.talnodex.plugin.view.attachment;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.util.FileIconResolver;

import java.io.File;

public class AttachmentCache {
    File directory = null;

    /**
     * Holder idiom: the instance is built when Holder is first loaded, which the JVM does once, on
     * the first getInstance call.
     */
    private static class Holder {
        private static AttachmentCache instance = new AttachmentCache();
    }

    public static AttachmentCache getInstance() {
        return Holder.instance;
    }

    private AttachmentCache() {
        directory = buildDirectory(SOSApplication.getAppContext());
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public int parseInt(String fileName) {
        return FileIconResolver.resolve(fileName);
    }

    /**
     * Creates the relative folder if needed and returns the full file path without creating the
     * file; e.g. relative "img" and "a.png" give <directory>/img/a.png.
     */
    public String getCachePath(String relative, String fileName) {
        String path = getFilePath(relative);
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + fileName;
    }

    public String getFilePath(String relative) {
        return directory.getAbsolutePath() + File.separator + relative;
    }

    public File buildDirectory(Context context) {
        // Before attempting to determine a new location for our files, we check
        // to see if external storage is available. If it is not, then the only
        // alternative is to make use of internal storage.
        boolean isExtStorageAvailable =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
        final boolean externalStorageCanBeOpened = isExtStorageAvailable
                && PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File file = context.getExternalFilesDir(null);
        // Falls back to internal files storage unless external storage is available, write
        // permission is held, and getExternalFilesDir returned a directory.
        String cachePath = externalStorageCanBeOpened && file != null
                ? file.getPath()
                : context.getFilesDir().getPath();
        File result =  new File(cachePath + File.separator + "web_attach");
        return result;
    }

    public boolean isCached(String path){
        // A null or empty path counts as not cached.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
