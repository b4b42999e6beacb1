/*
 * Per-loader settings shared by its request builders: the context, the Glide instance, and the
 * last URL with its OSS flag. copy gives a builder its own snapshot.
 */
package com.talnodex.lib.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

class RequestConfig implements Cloneable {

    /**
     * 是否使用了OSS
     */
    boolean isRemote;

    /**
     * 原始图片地址
     */
    String source;

    Context context;

    Glide glide;

    @Override
    protected Object clone() {
         return copy();
    }

    RequestConfig(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
        this.isRemote = false;
        this.source = null;
    }

    protected RequestConfig copy() {
        RequestConfig newConfig = null;
        try {
            // The class is Cloneable, so Object.clone does not throw here. The copy is shallow, so
            // context and glide are shared with the original.
            newConfig = (RequestConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newConfig;
    }
}
