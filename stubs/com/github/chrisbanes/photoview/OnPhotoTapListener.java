// Stand-in for PhotoView's OnPhotoTapListener (2.x): told of a tap on the photo, at a fraction of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
