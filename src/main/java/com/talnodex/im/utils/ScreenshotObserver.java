/*
 * Watches the external image store and passes the path of each new screenshot to registered
 * listeners. One lazily created instance holds the application context, a listener list and a
 * content observer. The observer is registered with the first listener and removed with the last.
 * Each change notification runs checkLatestImage, which reads only the newest image row and fires
 * when its path and age qualify.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 监听媒体库新增图片，路径含screenshot且在10秒内加入的视为截屏
 */
public class ScreenshotObserver {

    private static final long MAX_AGE_SECONDS = 10;

    private static ScreenshotObserver instance;

    private final Context context;
    private final List<ScreenshotListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so onChange and every listener callback run on the UI thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatestImage();
        }
    };

    private ScreenshotObserver(Context context) {
        // The application context keeps the static instance from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenshotObserver getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotObserver(context);
        }
        return instance;
    }

    public void register(ScreenshotListener listener) {
        // The observer is registered only when the list goes from empty to non-empty, so it is
        // added once however many listeners join.
        if (listeners.isEmpty()) {
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScreenshotListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private void checkLatestImage() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                long added = cursor.getLong(1);
                // DATE_ADDED is in seconds, so the current time is converted to seconds too. For
                // example, added 1000 and now 1008 gives 8, which is within the 10-second limit.
                long now = System.currentTimeMillis() / 1000;
                if (path != null && path.toLowerCase(Locale.US).contains("screenshot")
                        && now - added <= MAX_AGE_SECONDS) {
                    // Iterates over a copy, so a listener may unregister itself during the
                    // callback without a ConcurrentModificationException.
                    for (ScreenshotListener listener : new ArrayList<>(listeners)) {
                        listener.onScreenshot(path);
                    }
                }
            }
        } catch (SecurityException e) {
            // 无读取媒体库权限时不提示
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }
}
