/*
 * A horizontal strip that keeps a sliding window of adapter rows inside its single LinearLayout
 * child instead of adding all of them. setAdapter fills the window. During a drag, onTouchEvent
 * calls scrollToNext when the scroll offset reaches one item width and scrollToPrevious when it
 * returns to zero. Each of these swaps one child at one end for the next or previous adapter row.
 * viewPositions maps each child back to its adapter index for click callbacks, and setAdapter must
 * run before any drag because the scroll methods read the adapter and container.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Width of the first row measured with no constraints, used as every row's width in the scroll
     * thresholds.
     */
    private int itemWidth;
    /**
     * Adapter index of the first child in the container.
     */
    private int position;
    /**
     * Number of children kept in the container.
     */
    private int visibleCount;
    /**
     * Adapter index of the last child; the children hold indices dataIndex - visibleCount + 1 to
     * dataIndex after setAdapter and after each swap.
     */
    private int dataIndex;
    private int screenWidth;

    private LinearLayout container;
    private HonorGalleryAdapter adapter;
    private Map<View, Integer> viewPositions = new HashMap<View, Integer>();
    private OnItemClickListener itemClickListener;
    private OnCurrentImageChangeListener imageChangeListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获得屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels, read once here; setAdapter divides it by the row width to size
        // the window.
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-reads the container after each measure, so the layout must place a LinearLayout as
        // the first child.
        container = (LinearLayout) getChildAt(0);
    }

    /**
     * Shows the adapter's first items, as many as fill the screen plus two, so that scrolling by
     * one item width always has a child to swap in; itemWidth is measured from the first item.
     */
    public void setAdapter(HonorGalleryAdapter adapter) {
        this.adapter = adapter;
        container = (LinearLayout) getChildAt(0);
        container.removeAllViews();
        viewPositions.clear();
        position = 0;
        dataIndex = -1;
        visibleCount = 0;
        itemWidth = 0;
        // With a 1080 px screen and 300 px rows, 1080 / 300 = 3, so five rows are added, or fewer
        // if the adapter runs out. itemWidth stays 0 until the first row is measured, and if that
        // row measures 0 wide, every row is added.
        while (dataIndex < adapter.getCount() - 1 && (itemWidth == 0 || visibleCount < screenWidth / itemWidth + 2)) {
            View v = adapter.getView(++dataIndex, null, container);
            v.setOnClickListener(this);
            container.addView(v);
            viewPositions.put(v, dataIndex);
            visibleCount++;
            if (itemWidth == 0) {
                v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                itemWidth = v.getMeasuredWidth();
            }
        }
    }

    protected void scrollToNext() {
        if (dataIndex != adapter.getCount() - 1) {
            // Removing the first child shifts the content left by one item width, so resetting the
            // scroll to 0 keeps the same rows on screen.
            scrollTo(0, 0);
            viewPositions.remove(container.getChildAt(0));
            container.removeViewAt(0);

            View v = adapter.getView(++dataIndex, null, container);
            v.setOnClickListener(this);
            container.addView(v);
            viewPositions.put(v, dataIndex);

            position++;
            if (imageChangeListener != null) {
                notifyImageChange();
            }
        }
    }

    protected void scrollToPrevious() {
        // Runs only when the first child is not adapter row 0 and an earlier row exists; with five
        // children holding rows 2 to 6, row 1 is inserted at the front and row 6 is dropped.
        if (position != 0) {
            if (dataIndex - visibleCount >= 0) {
                int oldIndex = container.getChildCount() - 1;

                viewPositions.remove(container.getChildAt(oldIndex));
                container.removeViewAt(oldIndex);
                View v = adapter.getView(dataIndex - visibleCount, null, container);
                viewPositions.put(v, dataIndex - visibleCount);
                container.addView(v, 0);
                v.setOnClickListener(this);
                // The inserted row pushes the content right by one item width, and scrolling to
                // itemWidth keeps the visible rows in place.
                scrollTo(itemWidth, 0);
                dataIndex--;
                position--;
                if (imageChangeListener != null) {
                    notifyImageChange();
                }
            }
        }
    }

    /**
     * Callers must set a listener first, since this method calls it without a null check; the
     * first child is reported as the current view.
     */
    public void notifyImageChange() {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        imageChangeListener.onCurrentImageChange(position, container.getChildAt(0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only moves are checked, and the event is always passed on so the normal scroll still
        // happens.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 获取此时viewHorizontalScrollbar的滚动距离
                int scrollX = getScrollX();

                // 如果已经向左滚动的距离大于等于一个图片的宽度，就显示下一个页面
                if (scrollX >= itemWidth) {
                    scrollToNext();
                }
                // 如果向右滚动的距离等于0，则显示前一页
                if(scrollX == 0) {
                    scrollToPrevious();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clears every child's background and reports the adapter index recorded for the clicked
        // child; with no listener, the click does nothing beyond the VdsAgent call.
        if (itemClickListener != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setBackgroundColor(Color.WHITE);
            }
            itemClickListener.onClick(v, viewPositions.get(v));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setCurrentImageChangeListener(
            OnCurrentImageChangeListener currentImageChangeListener) {
        this.imageChangeListener = currentImageChangeListener;
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnCurrentImageChangeListener {
        void onCurrentImageChange(int position, View view);
    }

}
