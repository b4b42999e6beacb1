/*
 * Glide URL loader that turns a BaseImageUrl model and the target's size into the URL to fetch,
 * using the model's getThumbnailUrl.
 */
package com.talnodex.lib.image.url;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class ImageUrlLoader extends BaseGlideUrlLoader {

    @Override
    protected String getUrl(Object model, int width, int height) {
        // Any model other than a BaseImageUrl fails this cast.
        return buildUrl((BaseImageUrl) model, width, height);
    }

    public ImageUrlLoader(Context context) {
        super(context);
    }

    protected String buildUrl(BaseImageUrl imageUrl, int width, int height) {
        return imageUrl.getThumbnailUrl(width, height);
    }

}
