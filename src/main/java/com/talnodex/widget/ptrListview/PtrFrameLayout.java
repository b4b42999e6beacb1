/*
 * Lays the header directly above the content and shifts both down by offset, so pulling the
 * content reveals the header. dispatchTouchEvent turns a downward move at the top of the content
 * into a drag: it cancels the children's gesture and sets offset to half the finger's distance.
 * moveTo tracks when offset reaches the header's height and fires the over and back hooks.
 * Releasing past that height calls startRefresh, which holds the header open and calls the
 * OnRefreshListener until refreshComplete resets offset to zero. The empty onUI methods are hooks
 * for subclasses.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container: its one content child can be pulled down when it is scrolled to the
 * top, showing the header of createHeaderView; released past the header's height it refreshes
 * until refreshComplete.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * The content moves half the finger's distance, so a 200 pixel pull gives an offset of 100.
     */
    private static final float RESISTANCE = 0.5f;

    private View headerView;
    private View contentView;
    private OnRefreshListener onRefreshListener;
    private OnUIPositionChangeListener onUIPositionChangeListener;
    private boolean pullRefreshEnable = true;
    private boolean pullToRefresh;
    private boolean refreshing;
    private boolean dragging;
    private boolean overHeader;
    private float downY;
    /**
     * Pixels by which the header and content are shifted down: 0 at rest, the header's height
     * while refreshing.
     */
    private int offset;
    private boolean nested;
    private int verticalOffset;
    protected int refreshMode;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View createHeaderView() {
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child becomes the content. The header is added after it, so it never
        // takes the content's place.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        headerView = createHeaderView();
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Takes the first non-header child added later, for layouts built in code. onFinishInflate
        // assigns headerView before adding it, so adding the header never claims the content slot.
        if (contentView == null && child != headerView) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (headerView != null) {
            // The header is measured with an unspecified height so it keeps its natural height
            // whatever the frame's size.
            measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // The header's bottom sits at the content's top, so at offset 0 it lies just above the
            // visible area.
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top + offset);
        }
        if (contentView != null) {
            contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, when disabled, or without a header or content, every touch goes
        // straight to the children.
        if (!pullRefreshEnable || refreshing || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag starts only on a downward move while the content can't scroll further up
                // and, when nested, while verticalOffset is 0.
                if (!dragging && dy > 0 && !contentView.canScrollVertically(-1) && (!nested || verticalOffset == 0)) {
                    dragging = true;
                    overHeader = false;
                    // The children get a cancel event so they stop handling a gesture this layout
                    // now takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    onUIRefreshPrepare(this);
                }
                if (dragging) {
                    // Negative distances clamp to 0, so pushing back up past the start point keeps
                    // the header hidden.
                    moveTo(Math.max(0, (int) (dy * RESISTANCE)), (int) dy);
                    // With pullToRefresh set, crossing the header's height refreshes at once
                    // instead of waiting for the release.
                    if (pullToRefresh && overHeader) {
                        refreshMode = 0;
                        startRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing past the header's height starts a refresh; otherwise the content
                    // jumps back to 0 without animation and the reset hook runs.
                    if (overHeader) {
                        refreshMode = 0;
                        startRefresh();
                    } else {
                        moveTo(0, 0);
                        onUIReset(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports the new offset first, then checks the threshold. For example, with a header height
     * of 120, offset 130 sets overHeader and calls onUIPositionChange; dropping to 110 then calls
     * onUIPositionChangeBack once.
     */
    private void moveTo(int newOffset, int dragDistance) {
        offset = newOffset;
        if (onUIPositionChangeListener != null) {
            onUIPositionChangeListener.onUIPositionChange(offset, headerView.getMeasuredHeight(), dragDistance);
        }
        boolean over = headerView != null && offset >= headerView.getMeasuredHeight();
        if (over != overHeader) {
            overHeader = over;
            if (over) {
                onUIPositionChange(this);
            } else {
                onUIPositionChangeBack(this);
            }
        }
        requestLayout();
    }

    public void startRefresh() {
        // A second call while refreshing is ignored, so the listener runs once per refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        dragging = false;
        // Holds the content down by exactly the header's height, so the header stays fully shown.
        offset = headerView != null ? headerView.getMeasuredHeight() : 0;
        requestLayout();
        onUIRefreshBegin(this);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        onUIRefreshComplete(this);
        overHeader = false;
        offset = 0;
        requestLayout();
        if (onUIPositionChangeListener != null) {
            // The position listener hears offset 0 with drag 0, matching the reset layout.
            onUIPositionChangeListener.onUIPositionChange(0, headerView != null ? headerView.getMeasuredHeight() : 0, 0);
        }
        onUIReset(this);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * Inside a collapsing header, a pull starts only while the header is fully open.
     */
    public void setNested(boolean nested) {
        this.nested = nested;
    }

    /**
     * While nested, only a value of 0 lets a drag start; any other value blocks pulls.
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnUIPositionChangeListener(OnUIPositionChangeListener listener) {
        this.onUIPositionChangeListener = listener;
    }

    public void onUIReset(PtrFrameLayout frameLayout) {
    }

    public void onUIRefreshPrepare(PtrFrameLayout frameLayout) {
    }

    public void onUIRefreshBegin(PtrFrameLayout frameLayout) {
    }

    public void onUIRefreshComplete(PtrFrameLayout frameLayout) {
    }

    public void onUIPositionChange(PtrFrameLayout frameLayout) {
    }

    public void onUIPositionChangeBack(PtrFrameLayout frameLayout) {
    }

    public interface OnRefreshListener {
        /**
         * A listener can implement either method, because the default onRefresh forwards to
         * onRefreshBegin.
         */
        default void onRefresh(PtrFrameLayout frame) {
            onRefreshBegin(frame);
        }

        default void onRefreshBegin(PtrFrameLayout frame) {
        }
    }

    /**
     * Hears the content's offset, the header's height and the finger's pull while it moves.
     */
    public interface OnUIPositionChangeListener {
        void onUIPositionChange(int ptrPos, int hdlPos, int totalDragDist);
    }
}
