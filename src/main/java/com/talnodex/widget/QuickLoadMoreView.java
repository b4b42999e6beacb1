package com.talnodex.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more row of a quick adapter, made from the given layout and its three state views.
 */
public class QuickLoadMoreView extends LoadMoreView {

    public QuickLoadMoreView(int layoutId, int loadingViewId, int loadFailViewId, int loadEndViewId) {
        super(layoutId, loadingViewId, loadFailViewId, loadEndViewId);
    }
}
