package com.talnodex.lib.image.url;

abstract public class BaseImageUrl {

    /**
     * Package-private, so subclasses must live in com.talnodex.lib.image.url.
     */
    BaseImageUrl(String url) {
        this.url = url;
    }

    protected final String url;

    public abstract String getThumbnailUrl(int width, int height);

}
