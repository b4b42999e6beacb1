/*
 * A ScrollView whose interception of child touch events can be switched off, so a child that is
 * handling a drag keeps the gesture instead of losing it to scrolling.
 */
package com.talnodex.exreport.widget.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragGridViewScrollView extends ScrollView {

    /**
     * Starts true, so the view scrolls normally until a caller turns this off.
     */
    private boolean interceptTouchEvent = true;

    public DragGridViewScrollView(Context context) {
        super(context);
    }

    public DragGridViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent && super.onInterceptTouchEvent(ev);
    }
}
