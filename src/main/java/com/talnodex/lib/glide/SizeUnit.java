package com.talnodex.lib.glide;

import com.talnodex.util.NoProguard;

/**
 * Unit of a size value; ImageRequestBuilder converts DIP to pixels and uses PIXEL as is.
 */
@NoProguard
public enum SizeUnit {
    /**像素*/
    PIXEL,
    /**密度像素*/
    DIP
}
