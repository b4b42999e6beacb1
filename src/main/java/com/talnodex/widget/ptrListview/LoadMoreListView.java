/*
 * ListView that adds a load-more footer and asks an OnMoreRefreshListener for more data when
 * scrolling comes to rest with the last row visible. Subclasses build the footer in
 * createFooterView, which runs from every constructor, and render its three states. The hasMore
 * flag decides whether the footer is shown and whether reaching the bottom triggers a load. The
 * view registers itself as its own scroll listener, so other code hooks into scrolling through
 * setScrollListener and receives each event after this class has handled it.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    protected View footerView;
    protected AbsListView.OnScrollListener scrollListener;
    protected OnMoreRefreshListener loadMoreListener;
    /**
     * Starts true. initFooter turns it off when no footer is created; after that, only setHasMore
     * or setPullLoadEnable change it.
     */
    protected boolean hasMore = true;
    /**
     * Updated on every onScroll and read when scrolling goes idle.
     */
    protected boolean atBottom;

    /**
     * 显示正常状态的Footer
     */
    public abstract void showNormalFooter();

    /**
     * 显示正在加载的Footer
     */
    public abstract void showLoadingFooter();

    /**
     * 显示没有数据的Footer
     */
    public abstract void showNoMoreFooter();

    /**
     * 创建加载更多的Footer，用于显示加载更多时的UI
     */
    public abstract View createFooterView();

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    /**
     * Runs from the constructor before any subclass constructor body, so createFooterView must not
     * rely on state a subclass sets up in its own constructor.
     */
    private void initFooter(Context context) {
        footerView = createFooterView();
        if (footerView != null) {
            addFooterView(footerView);
        } else {
            hasMore = false;
        }

        // Registers with super directly. Calling setOnScrollListener later would replace this
        // handler and stop automatic loading, so other listeners belong in setScrollListener.
        super.setOnScrollListener(this);
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * getCount includes the footer. With 20 data rows plus the footer the count is 21, so atBottom
     * becomes true once position 20, the footer, is the last visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录是否已滑动到底部
        atBottom = view.getLastVisiblePosition() == view.getCount() - 1;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Callbacks come in this order: scroll started on a touch drag, then scroll idle, then a load
     * when idle with hasMore set and the bottom reached, and last the forwarded event.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && loadMoreListener != null) {
            loadMoreListener.onScrollStarted();
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && loadMoreListener != null) {
            loadMoreListener.onScrollIdle();
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && hasMore && atBottom) {
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Turning it on also returns the footer to its normal state, clearing a loading or no-more
     * display. Turning it off hides the footer with GONE and stops scroll-triggered loads.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showFooter();
            resetFooterState();
        } else {
            hideFooter();
        }
    }

    /**
     * 获取加载更多的FooterView
     */
    public View getLoadMoreFooter() {
        return footerView;
    }

    /**
     * 显示加载更多的FooterView
     */
    public void showFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载更多的FooterView
     */
    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 手动触发加载更多请求
     */
    public void loadMore() {
        triggerLoadMore();
    }

    private void triggerLoadMore() {
        showLoadingFooter();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void resetFooterState() {
        showNormalFooter();
    }

    public void restoreFooterState() {
        resetFooterState();
    }

    public void showNoMore() {
        showNoMoreFooter();
    }

    /**
     * Same as setHasMore.
     */
    public void setPullLoadEnable(boolean enable) {
        setHasMore(enable);
    }

    public void setOnMoreRefreshListener(OnMoreRefreshListener onMoreRefreshListener) {
        this.loadMoreListener = onMoreRefreshListener;
    }

    public interface OnMoreRefreshListener {

        public void onLoadMore();

        public void onScrollStarted();

        public void onScrollIdle();
    }
}
