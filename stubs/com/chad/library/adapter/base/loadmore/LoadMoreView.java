// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView: the layout of the load-more row and its three state views.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

/**
 * The library's LoadMoreView is abstract, and subclasses return their layout and view ids; this
 * stub is concrete and takes the four ids in its constructor.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private final int layoutId;
    private final int loadingViewId;
    private final int loadFailViewId;
    private final int loadEndViewId;
    private int status = STATUS_DEFAULT;
    private boolean endGone;

    public LoadMoreView(int layoutId, int loadingViewId, int loadFailViewId, int loadEndViewId) {
        this.layoutId = layoutId;
        this.loadingViewId = loadingViewId;
        this.loadFailViewId = loadFailViewId;
        this.loadEndViewId = loadEndViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public boolean isEndGone() {
        return status == STATUS_END && endGone;
    }

    public void setEndGone(boolean endGone) {
        this.endGone = endGone;
    }

    public void convert(View itemView) {
        show(itemView, loadingViewId, status == STATUS_DEFAULT || status == STATUS_LOADING);
        show(itemView, loadFailViewId, status == STATUS_FAIL);
        show(itemView, loadEndViewId, status == STATUS_END);
    }

    public View getLoadFailView(View itemView) {
        return itemView.findViewById(loadFailViewId);
    }

    private static void show(View itemView, int id, boolean visible) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
