/*
 * Stores report objects as one file per key under the app cache directory. All four public
 * operations synchronize on the class, so a save and a load never interleave. Failures are logged
 * and swallowed, so load answers null instead of throwing.
 */
package com.talnodex.util.cache;

import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 报表数据的文件缓存：每个key一个文件，保存序列化后的对象
 */
public class ReportCache {

    private static final String TAG = "ReportCache";

    private static File getDir() {
        return new File(SOSApplication.getAppContext().getCacheDir(), "report_cache");
    }

    /**
     * URL-encoding turns any key into a legal single file name; for example "a/b c" becomes
     * "a%2Fb+c".
     */
    private static File getFile(String key) {
        try {
            return new File(getDir(), URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(Serializable data, String key) {
        File dir = getDir();
        // When the directory cannot be created, the save is skipped without any log entry.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a save replaces the earlier value
            // for that key.
            out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
            out.writeObject(data);
        } catch (IOException e) {
            Logger.error(TAG, "save " + key, e);
        } finally {
            FileCopier.closeQuietly(out);
        }
    }

    public static synchronized Serializable load(String key) {
        File file = getFile(key);
        // A key with no file, or whose path is a directory, gives null without logging.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A class that changed incompatibly after it was saved fails here with an IOException,
            // and the load gives null.
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.error(TAG, "load " + key, e);
            return null;
        } finally {
            FileCopier.closeQuietly(in);
        }
    }

    public static synchronized void remove(String key) {
        // The delete result is ignored, so removing a key that has no file does nothing.
        getFile(key).delete();
    }

    public static synchronized void clear() {
        File dir = getDir();
        if (dir.exists()) {
            FileCopier.deleteDirectory(dir);
        }
    }
}
