/*
 * Resize modes whose numeric value ImageUrlBuilder writes before the e in the URL suffix.
 */
package com.talnodex.lib.image.url;

/**
 * 缩略图模式
 */
public enum ThumbnailMode {
    INNER(0),

    OUTER(1),

    FIX(2);

    private final int value;
    public int getValue() { return value; }

    ThumbnailMode(int value) { this.value = value; }

}
