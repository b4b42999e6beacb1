/*
 * Glide target without a view that reports load start, failure and the downloaded File to a
 * LoadCallback.
 */
package com.talnodex.lib.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnodex.lib.glide.LoadCallback;

import java.io.File;

public class FileLoadTarget extends SimpleTarget {

    private final LoadCallback<File> callback;

    @Override
    public void onResourceReady(Object resource, GlideAnimation animation) {
        deliverFile((File) resource, animation);
    }

    public FileLoadTarget(LoadCallback<File> callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onStart();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        callback.onError(e);
    }

    public void deliverFile(File file, GlideAnimation<? super File> animation) {
        callback.onResult(file);
    }

}
