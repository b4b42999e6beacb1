/*
 * A ViewPager that can be locked so it neither intercepts nor handles touches. It also catches
 * IllegalArgumentException thrown by the parent's intercept logic, printing the stack trace and
 * not intercepting.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    private boolean locked = false;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (locked) {
            return false;
        }

		boolean result = false;

        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return result;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * While locked, both touch methods return false without calling the parent, so swiping stops
     * and events pass on to other views.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
