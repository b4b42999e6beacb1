/*
 * Makes createHeaderView abstract again, so each subclass must build the header that
 * PtrFrameLayout adds after inflation; the constructors only pass through.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PtrFrameLayout whose subclass always supplies the header.
 */
public abstract class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public abstract View createHeaderView();
}
