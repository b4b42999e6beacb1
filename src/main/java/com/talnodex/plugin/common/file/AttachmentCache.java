/*
 * Keeps one process-wide attachment root, a web_attach folder under external app storage when that
 * is usable and write permission is granted, otherwise under internal app files. Callers get
 * per-token subfolders and file paths from it. Each composed path is canonicalised and checked to
 * stay inside its parent, and missing folders are created on demand. The root is fixed once, when
 * the holder class first loads, so later permission changes do not move it.
 */
package com.talnodex.plugin.common.file;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.util.FileIconResolver;

import java.io.File;
import java.io.IOException;

public class AttachmentCache {

    private File directory = null;

    /**
     * Lazy holder: the instance, and so the directory lookup, is built on the first getInstance
     * call.
     */
    private static class Holder {
        private static AttachmentCache instance = new AttachmentCache();
    }

    private AttachmentCache() {
        directory = resolveAttachDir(SOSApplication.getAppContext());

        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static AttachmentCache getInstance() {
        return Holder.instance;
    }

    public int parseInt(String type) {
        return FileIconResolver.resolve(type);
    }

    public String getFilePath(String type, String name) {
        String dir = resolveDir(type);
        String filePath = dir + File.separator + name;
        // Throws IllegalArgumentException before any folder is created if name escapes dir, for
        // example a name of ../x.
        requireInside(dir, filePath);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    public String resolveDir(String webToken) {
        String base = directory.getAbsolutePath();
        String dir = base + File.separator + webToken;
        requireInside(base, dir);
        return dir;
    }

    /**
     * Canonical forms resolve .. segments and links, and the prefix test adds the separator so
     * base /a/web_attach does not accept /a/web_attach2; for base /a/web_attach and path
     * /a/web_attach/../b the target /a/b fails and throws.
     */
    private static void requireInside(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Path is outside of " + basePath + ": " + path);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve path: " + path, e);
        }
    }

    private File resolveAttachDir(Context context) {
        final String SUB_DIR = "web_attach";
        // External storage counts as usable if it is mounted or if it is not removable.
        boolean canUseExternalDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                false == Environment.isExternalStorageRemovable();
        boolean hasExternalStoragePermission = PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final String attachDirPath;
        File externalFilesDir = context.getExternalFilesDir(null);
        if (canUseExternalDir && hasExternalStoragePermission && externalFilesDir != null) {
            attachDirPath = externalFilesDir.getPath();
        } else {
            attachDirPath = context.getFilesDir().getPath();
        }
        final File attachDir = new File(attachDirPath + File.separator + SUB_DIR);
        return attachDir;
    }

    public boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
