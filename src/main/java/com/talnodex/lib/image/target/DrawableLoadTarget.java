/*
 * Glide image-view target that still displays placeholder, error and loaded drawables through its
 * superclass and reports each stage to a LoadCallback. Every override calls super first, so the
 * view is updated before the callback runs. The callback must be non-null, because it is called
 * without a check.
 */
package com.talnodex.lib.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.talnodex.lib.glide.LoadCallback;

public class DrawableLoadTarget extends GlideDrawableImageViewTarget {

    private final LoadCallback<Drawable> callback;

    public DrawableLoadTarget(ImageView view, LoadCallback<Drawable> callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        callback.onError(e);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onStart();
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        // The GlideDrawable is passed on as a plain Drawable result.
        callback.onResult(resource);
    }

}
