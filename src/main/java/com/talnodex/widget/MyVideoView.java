/*
 * Switches measuring between VideoView's own aspect-keeping rule and filling the space the parent
 * offers. setPlaybackMode and setPlayMode set the same field and request a new layout. release
 * stops playback.
 */
package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that in playback mode 1 fills its whole area instead of keeping the video's shape.
 */
public class MyVideoView extends VideoView {

    private int playbackMode;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaybackMode(int mode) {
        this.playbackMode = mode;
        requestLayout();
    }

    public void setPlayMode(int mode) {
        setPlaybackMode(mode);
    }

    public void release() {
        stopPlayback();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (playbackMode == 1) {
            // getDefaultSize with a wanted size of 0 takes the spec's size under AT_MOST or
            // EXACTLY, so the video's own shape is ignored; under UNSPECIFIED the result is 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
