/*
 * Copies, deletes and reads files with blocking stream I/O. An IOException is logged through
 * Logger and reported as false or null instead of being thrown. copyDirectory recurses through
 * copy, deleteDirectory relies on clearDirectory, and every opened stream is closed in a finally
 * block through closeQuietly.
 */
package com.talnodex.util;

import android.content.Context;

import com.talnodex.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制、删除和读取
 */
public class FileCopier {

    private static final String TAG = "FileCopier";

    public static boolean copy(String src, String dst) {
        return copy(new File(src), new File(dst), true);
    }

    public static boolean copy(File src, File dst, boolean overwrite) {
        // Fails early when src is not a regular file, for example a directory or a missing path,
        // or when dst exists and overwrite is false.
        if (!src.isFile() || (dst.exists() && !overwrite)) {
            return false;
        }
        File parent = dst.getParentFile();
        // The mkdirs result is ignored; if it fails, opening the output stream throws and the copy
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Streaming through an 8 KB buffer keeps memory use fixed whatever the file size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copy " + src + " to " + dst, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyDirectory(File src, File dst) {
        // Returns false only when dst is missing and cannot be created.
        if (!dst.exists() && !dst.mkdirs()) {
            return false;
        }
        // listFiles gives null when src is not a directory or cannot be read, which counts as
        // nothing to copy and returns true.
        File[] children = src.listFiles();
        boolean success = true;
        if (children != null) {
            for (File child : children) {
                File target = new File(dst, child.getName());
                // A non-short-circuit &= means one failed child still lets the rest be copied,
                // while the overall result becomes false.
                success &= child.isDirectory() ? copyDirectory(child, target) : copy(child, target, true);
            }
        }
        return success;
    }

    public static boolean clearDirectory(File dir) {
        File[] children = dir.listFiles();
        boolean success = true;
        if (children != null) {
            for (File child : children) {
                // Empties dir but keeps dir itself, and keeps going past failures the same way
                // copyDirectory does.
                success &= child.isDirectory() ? deleteDirectory(child) : child.delete();
            }
        }
        return success;
    }

    public static boolean deleteDirectory(File dir) {
        // The && means dir.delete is attempted only after every child was removed, because
        // deleting a non-empty folder fails.
        return clearDirectory(dir) && dir.delete();
    }

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Examples: "a.tar.gz" gives "gz"; "name." gives ""; "dir.v2/file" gives "" because the
        // last dot sits before the last '/'; null gives "".
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
    }

    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8. A missing asset or a read error returns null through
            // the catch.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "read asset " + name, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readText(Context context, String name) {
        return readAssetFile(context, name);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Exceptions from close are ignored, so cleanup never masks the result of the
                // operation.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
