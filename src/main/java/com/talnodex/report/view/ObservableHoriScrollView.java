/*
 * Horizontal scroll container that passes each scroll-position change on to one optional listener,
 * so other views can follow its horizontal offset. The listener is called after the base class has
 * handled the change.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHoriScrollView extends HorizontalScrollView {

    private OnHorizontalScrollListener onScrollListener;

    public ObservableHoriScrollView(Context context) {
        super(context);
    }

    public ObservableHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void setOnScrollListener(OnHorizontalScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnHorizontalScrollListener {
        void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
