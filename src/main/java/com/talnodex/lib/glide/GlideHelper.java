/*
 * Static entry points that get a Glide RequestManager for a given host and wrap it in an
 * ImageLoader. It also has helpers for clearing Glide's disk cache and finding its photo cache
 * directory.
 */
package com.talnodex.lib.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.File;

/**
 * 图片管理helper
 */
public class GlideHelper {

    public static ImageLoader with(Context context) {
        // RequestManagerRetriever picks the manager for the context's kind, so requests follow
        // that host's lifecycle.
        RequestManager requestManager = RequestManagerRetriever.get().get(context);
        return new ImageLoader(requestManager, context);
    }

    public static ImageLoader with(Activity activity) {

        RequestManager requestManager = RequestManagerRetriever.get().get(activity);
        return new ImageLoader(requestManager, activity);
    }


    /**
     * Same as with(Activity).
     */
    public static ImageLoader withActivity(Activity activity) {
        return with(activity);
    }

    public static ImageLoader with(final FragmentActivity activity) {

        // The FragmentActivity overload is chosen over the Activity one for support activities.
        RequestManager requestManager = RequestManagerRetriever.get().get(activity);
        return new ImageLoader(requestManager, activity);
    }

    public static ImageLoader with(Fragment fragment) {

        RequestManager requestManager = RequestManagerRetriever.get().get(fragment);
        // The manager is tied to the fragment, while the loader's config uses the fragment's
        // context.
        return new ImageLoader(requestManager, fragment.getContext());
    }


    /**
     * 清空磁盘缓存，在主线程调用时开启新线程执行。
     */
    public static void clearDiskCache2(final Context context) {
        Runnable clearDiskCacheTask = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        };
        // Glide's clearDiskCache must run off the main thread. Off the main thread, the task runs
        // inline and returns after the cache is cleared. On the main thread, it runs on a new
        // thread and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            clearDiskCacheTask.run();
        }else{
            new Thread(clearDiskCacheTask).start();
        }
    }


    public static File getPhotoCacheDir(Context context) {
        // Returns Glide's default disk cache directory for this context.
        return Glide.getPhotoCacheDir(context);
    }
}
