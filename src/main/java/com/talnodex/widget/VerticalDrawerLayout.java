/*
 * Starts gone. open makes it visible and slides each child down from one child-height above into
 * place. close slides them back up and hides the layout when they finish. The open flag settles
 * overlapping calls, because pending slides and end actions check it, so opening during a close
 * leaves the layout visible.
 */
package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A drawer that slides down from the top: its children show when it is open and slide back up
 * out of sight when it closes.
 */
public class VerticalDrawerLayout extends FrameLayout {

    private static final int DURATION = 250;

    private boolean open;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        setVisibility(VISIBLE);
        // Before the first layout the children have no height to slide from, so the slide waits
        // for the next pre-draw, and is skipped if close ran meanwhile.
        if (getHeight() == 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    if (open) {
                        slideChildrenDown();
                    }
                    return true;
                }
            });
            return;
        }
        slideChildrenDown();
    }

    private void slideChildrenDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(-child.getHeight());
            child.animate().translationY(0).setDuration(DURATION).start();
        }
    }

    public void close() {
        open = false;
        if (getChildCount() == 0) {
            setVisibility(GONE);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child's end action hides the whole layout, so later children only repeat GONE.
            child.animate().translationY(-child.getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!open) {
                        setVisibility(GONE);
                    }
                }
            }).start();
        }
    }
}
