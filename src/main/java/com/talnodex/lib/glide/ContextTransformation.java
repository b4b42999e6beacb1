/*
 * Abstract base for Glide bitmap transformations built from a Context, which is passed straight to
 * BitmapTransformation.
 */
package com.talnodex.lib.glide;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 需要context的transformation
 */
public abstract class ContextTransformation extends BitmapTransformation {
    public ContextTransformation(Context context) {
        super(context);
    }
}
