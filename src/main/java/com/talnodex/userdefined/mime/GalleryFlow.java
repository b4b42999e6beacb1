/*
 * A Gallery that adds no behaviour of its own; both constructors pass straight to Gallery.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滑动、选中项居中的画廊
 */
public class GalleryFlow extends Gallery {

    public GalleryFlow(Context context) {
        super(context);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
