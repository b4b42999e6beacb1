/*
 * A FrameLayout that watches vertical drags on its target, which is the child with id swipe_target
 * or else the first child. onInterceptTouchEvent takes over a gesture that pulls down while the
 * target is at its top, or up while it is at its bottom. onTouchEvent then waits for the release
 * and, depending on the direction, starts a refresh through setRefreshing or a load through the
 * load-more listener. refreshing and loadingMore stay set until the caller clears them with
 * setRefreshing(false) or setLoadingMore(false), and while either is set no new pull is taken
 * over.
 */
package com.talnodex.visit.widget.swipetoloadlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.talnodex.mgm.R;

/**
 * Pull down at the top of the target view to refresh, pull up at its bottom to load more.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Turning refreshing on from idle starts a refresh, as a pull down would.
     */
    public void setRefreshing(boolean refreshing) {
        // A refresh cannot start while a load is running; the request is ignored and refreshing
        // keeps its value.
        if (refreshing && loadingMore) {
            return;
        }
        // The listener fires only on a change from idle to refreshing, so calling
        // setRefreshing(true) twice refreshes once.
        boolean start = refreshing && !this.refreshing && !loadingMore;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private View getTarget() {
        View target = findViewById(R.id.swipe_target);
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View target = getTarget();
                // Nothing is taken over while a refresh or load is running, or when there is no
                // child to watch.
                if (refreshing || loadingMore || target == null) {
                    break;
                }
                // canScrollVertically with -1 asks whether the target can still scroll up, so a
                // pull down counts only when its top is already shown; 1 checks the bottom for
                // pulls up.
                if (dy > touchSlop && refreshEnabled && !ViewCompat.canScrollVertically(target, -1)) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnabled && !ViewCompat.canScrollVertically(target, 1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
        // child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Claiming the down event keeps the rest of the gesture coming here when no child took
            // it.
            return true;
        }
        if (action == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            // The direction is measured over the whole drag, from the down point to the release.
            float dy = ev.getY() - downY;
            if (dy > touchSlop && refreshEnabled) {
                setRefreshing(true);
            } else if (dy < -touchSlop && loadMoreEnabled && !loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging || super.onTouchEvent(ev);
    }
}
