/*
 * Load-more list that can act as a nested scrolling child. It passes the NestedScrollingChild
 * calls and the vertical scroll check to a NestedScrollHelper built for this view. The two- and
 * three-argument constructors read android:nestedScrollingEnabled from XML on API 21 and later,
 * default it to enabled and apply it to the helper. Below API 21, touch events are also passed to
 * the helper before the normal list handling.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talnodex.widget.NestedScrollHelper;

public class NestedClassicLoadMoreListView extends ClassicLoadMoreListView implements NestedScrollingChild {

    /**
     * Used to read the nestedScrollingEnabled XML attribute in the constructors.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.nestedScrollingEnabled};
    /**
     * Null until a constructor body assigns it, so any call made during superclass construction
     * sees null here.
     */
    private NestedScrollHelper nestedScrollHelper;

    public NestedClassicLoadMoreListView(Context context) {
        // Goes through the two-argument constructor with no attributes, so nested scrolling
        // stays enabled.
        this(context, null);
    }

    public NestedClassicLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollHelper = new NestedScrollHelper(this);
        boolean nestedScrollingEnabled = true;
        // The attribute is read only from API 21, where the platform defines it. On older levels,
        // or when attrs is null, the flag stays true.
        if (attrs != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Index 0 of the TypedArray is the single entry in ATTRS. recycle returns the array
            // for reuse, so it must not be read afterwards.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, 0, 0);
            nestedScrollingEnabled = a.getBoolean(0, true);
            a.recycle();
        }
        // Runs after the helper exists, so unlike any call made during superclass construction,
        // this one reaches it.
        setNestedScrollingEnabled(nestedScrollingEnabled);
    }

    public NestedClassicLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        nestedScrollHelper = new NestedScrollHelper(this);

        boolean nestedScrollingEnabled = true;

        if (attrs != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same as the two-argument path, but defStyle is also passed as the default style
            // attribute, so a theme style can supply the flag.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
            nestedScrollingEnabled = a.getBoolean(0, true);
            a.recycle();
        }
        setNestedScrollingEnabled(nestedScrollingEnabled);
    }

    /**
     * The null check drops any call that arrives before the helper exists, and each constructor
     * then applies the final value.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollHelper != null) {
            nestedScrollHelper.setEnabled(enabled);
        }
    }

    /**
     * These methods use the helper without a null check, so they are valid only after
     * construction.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Scroll-direction queries are answered by the helper instead of by ListView.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return nestedScrollHelper.canScrollVertically(direction);
    }

    /**
     * On API 21 and above only the ListView handles the touch. Below it, the helper sees each
     * event first and its return value is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nestedScrollHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
