/*
 * Draws an adapter's items as a vertical wheel and turns it by touch. Touch events go to a
 * WheelScroller, which calls back onScroll2 with pixel distances. onScroll2 moves currentItem and
 * scrollingOffset, and onDraw paints the rows around currentItem shifted by that offset, then the
 * foreground band and the fading shadows. The scroller's start and end callbacks go to every added
 * WheelScrollListener, and onScrollFinish hands any leftover offset back to the scroller. Item
 * views are built lazily and cached by index; setting the adapter, calling setCurrentItem or
 * changing size empties that cache.
 */
package com.talnodex.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items that turns with the finger and stops with one item in the centre band; that
 * item is the current one.
 */
public class WheelView extends View implements WheelScroller.ScrollListener {

    /**
     * Supplies the item count and the item views; null counts as zero items, so nothing is drawn
     * and touches are refused.
     */
    private WheelViewAdapter viewAdapter;
    /**
     * The number of rows the measured height asks for; setVisibleItems keeps it at least 1.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixel shift of every drawn row from its rest place; a positive value moves rows down,
     * bringing lower-index items toward the centre. onScroll2 keeps it within about half a row of
     * zero and cuts it to 0 at either end of the list.
     */
    private int scrollingOffset;
    private int itemHeight;
    private boolean drawShadows = true;
    private Drawable foreground;
    private final Paint shadowPaint = new Paint();
    private final WheelScroller scroller;
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Laid-out item views keyed by item index, filled on demand by itemView.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp in pixels, rounded: at density 2.75 that is 110.
        itemHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
        // The scroller gets this view as its ScrollListener, so its callbacks come back to the
        // methods at the end of this class.
        scroller = new WheelScroller(context, this);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        // Cached views came from the old adapter, so they are dropped; setCurrentItem then clamps
        // the kept index to the new item count.
        itemViews.clear();
        setCurrentItem(currentItem);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // A count of 0 or below becomes 1.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // Clamps into 0..count-1, and gives 0 when there is no adapter or no item. With 10 items,
        // 12 becomes 9 and -3 becomes 0. An index set before the adapter therefore becomes 0 and
        // stays 0 when the adapter arrives.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        // The new item starts at rest in the centre band.
        scrollingOffset = 0;
        itemViews.clear();
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows plus the vertical padding, then lets the parent's spec cap or
        // fix it: 5 rows of 110 px with no padding ask for 550.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top of the centre band; row i is drawn at centerTop + i * itemHeight + scrollingOffset.
        int centerTop = (getHeight() - itemHeight) / 2;
        int count = itemsCount();
        // Rows needed on each side of the centre, one more than fit, so that rows sliding in
        // during a scroll are drawn. A height of 550 with 110 px rows gives 550 / 110 / 2 + 1 = 3,
        // so items currentItem-3 to currentItem+3.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows past either end of the list stay blank.
            if (index < 0 || index >= count) {
                continue;
            }
            View item = itemView(index);
            // Each item view is laid out at 0,0, so the canvas is moved to the row's place and
            // then restored for the next row.
            canvas.save();
            canvas.translate(0, centerTop + i * itemHeight + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        if (foreground != null) {
            // The foreground covers exactly the centre band.
            foreground.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            foreground.draw(canvas);
        }
        if (drawShadows) {
            // Each shadow is as tall as the space above the band and fades from partly opaque
            // white at the outer edge to clear at the band.
            int shadow = centerTop;
            shadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shadow, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight() - shadow, 0, getHeight(), 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shadow, getWidth(), getHeight(), shadowPaint);
        }
    }

    /**
     * Returns the cached view for an index, or asks the adapter for a new one with no view to
     * reuse and no parent, sized exactly to the wheel's width and one row's height.
     */
    private View itemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItemView(index, null, null);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            itemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached views were measured to the old width.
        itemViews.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled or has no items, the event is not consumed, so no scroll
        // starts.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking the drag away once a touch starts on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }

    @Override
    public void onScroll2(int distance) {
        // Turns a drag into whole-item steps: each time the offset passes half a row, the wheel
        // moves one item and gives back a row's height. With 110 px rows, offset 0, distance 70
        // and item 5: 70 > 55, so the wheel moves to item 4 with offset -40.
        scrollingOffset += distance;
        int count = itemsCount();
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        // At the first item the rows cannot be pulled further down, and at the last item not
        // further up; there the offset drops to 0.
        if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    @Override
    public void onScrollStart() {
        // Listeners are told in the order they were added.
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollStarted(this);
        }
    }

    @Override
    public void onScrollEnd() {
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollFinished(this);
        }
    }

    @Override
    public void onScrollFinish() {
        // A leftover of 2 px or more goes back to the scroller through scrollBy; 1 px or less is
        // dropped and the rows are redrawn at rest.
        if (Math.abs(scrollingOffset) > 1) {
            scroller.scrollBy(scrollingOffset, 0);
        } else {
            scrollingOffset = 0;
            invalidate();
        }
    }
}
