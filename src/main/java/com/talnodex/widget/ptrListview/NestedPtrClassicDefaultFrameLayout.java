/*
 * Pull-to-refresh layout that can act as a nested scrolling child. Every NestedScrollingChild call
 * is passed to a support-library NestedScrollingChildHelper, which is created on first use rather
 * than in the constructor.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;

public class NestedPtrClassicDefaultFrameLayout extends PtrClassicDefaultFrameLayout implements NestedScrollingChild {

    /**
     * Has no initializer, so a helper created through getHelper during superclass construction is
     * kept when this class's field setup runs.
     */
    private NestedScrollingChildHelper nestedHelper;

    /**
     * Only the constructor that takes an attribute set is provided, so this view is built from XML
     * or with explicit attributes.
     */
    public NestedPtrClassicDefaultFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The helper stores the enabled flag and the current nested scrolling parent, so all of these
     * calls share that one state.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable @Size(value = 2) int[] offsetInWindow) {
        return getHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable @Size(value = 2) int[] consumed, @Nullable @Size(value = 2) int[] offsetInWindow) {
        return getHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Lazy creation means any of these methods works whenever it is first called, including during
     * superclass construction.
     */
    private NestedScrollingChildHelper getHelper() {
        if (nestedHelper == null) {
            nestedHelper = new NestedScrollingChildHelper(this);
        }
        return nestedHelper;
    }
}
