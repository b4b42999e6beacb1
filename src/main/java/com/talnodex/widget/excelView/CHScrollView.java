/*
 * Each view marks itself as the touched one on any touch event, and only the marked view passes
 * its horizontal offset to the shared TableScrollListener, which moves the others. Offsets of
 * views moved by that sync are not passed on, so the views never echo offsets back and forth.
 */
package com.talnodex.widget.excelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * One horizontally scrolling part of a table: the one the user touches leads, and the table
 * moves the others to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {

    private TableScrollListener listener;

    public CHScrollView(Context context) {
        super(context);
    }

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Without a listener the view scrolls alone and reports nothing.
     */
    public void setScrollLisener(TableScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.setTouchingScrollView(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && listener.getTouchingScrollView() == this) {
            listener.onScrollXChanged(l);
        }
    }
}
