/*
 * A PhotoView that lets an extra touch listener see every touch event reaching it. The listener
 * cannot stop an event from reaching normal PhotoView handling.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

public class CustomPhotoView extends PhotoView {


    private  View.OnTouchListener touchListener;
    public CustomPhotoView(Context context) {
        super(context);
    }

    public CustomPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CustomPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchListener != null) {
            // The listener's return value is ignored, and super always runs afterwards, so zooming
            // and panning keep working while the listener watches.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
