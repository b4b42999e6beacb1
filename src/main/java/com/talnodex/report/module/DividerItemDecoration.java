/*
 * Draws thin separator lines between RecyclerView items, either below each item (orientation 0) or
 * to the right of each item (orientation 1). getItemOffsets reserves dividerSize pixels after each
 * item, and onDraw then paints into that reserved gap, so the two must agree on orientation and
 * size. A line can come from the theme's listDivider drawable, from a solid Paint, or from both
 * drawn into the same rectangle. drawLastDivider decides whether the final adapter item gets its
 * gap and line.
 */
package com.talnodex.report.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so index 0 in the constructor reads listDivider from the theme.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * Theme drawable for the line; it is null when the theme defines no listDivider, and then only
     * paint draws.
     */
    private Drawable divider;
    /**
     * Thickness in pixels of both the reserved gap and the drawn line; it stays 1 when only the
     * two-argument constructor is used.
     */
    private int dividerSize = 1;
    /**
     * Solid fill paint; it stays null with the two-argument constructor, so only the theme
     * drawable is drawn.
     */
    private Paint paint;

    /**
     * 是否画最后一条分割线
     */
    private boolean drawLastDivider = true;

    /**
     * 分割线左/上的Padding值
     */
    private int paddingStart;

    /**
     * 分割线右/下的Padding值
     */
    private int paddingEnd;
    /**
     * Current orientation: 1 draws lines to the right of items, 0 draws lines below items.
     */
    private int orientation;

    /**
     * Any orientation other than 0 or 1 is rejected with IllegalArgumentException before the theme
     * is read. The TypedArray is recycled right after reading so it goes back to the pool.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException(StringResources.getString(R.string.qingshuruzhengquedecanshu_));
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Builds a below-item divider half a dip thick, in the divider_line color.
     */
    public static RecyclerView.ItemDecoration createDefault(Context context) {
        return new DividerItemDecoration(context, 0, DensityUtil.dip2px(context, 0.5f), ContextCompat.getColor(context, R.color.divider_line));
    }

    /**
     * The chained constructor has already loaded the theme drawable, so a list whose theme defines
     * listDivider gets both the drawable and this paint.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color, boolean drawLastDivider) {
        this(context, orientation, dividerSize, color);
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For orientation 1 the gap goes on the right edge, otherwise on the bottom edge.
        if (orientation == 1) {
            // The item counts as last when its adapter position equals state.getItemCount() - 1;
            // with 5 items, only position 4 matches.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                // 最后一个item是否留出分割线由drawLastDivider决定
                outRect.set(0, 0, drawLastDivider ? dividerSize : 0, 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        } else {
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.set(0, 0, 0, drawLastDivider ? dividerSize : 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Each line spans the list width minus the list's horizontal padding and the
     * paddingStart/paddingEnd insets, and it sits just below the child's bottom margin. For
     * example, child bottom 200, bottomMargin 8 and dividerSize 2 give a line from y=208 to y=210.
     * Only attached children are visited.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + paddingStart;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Skips the line of the adapter's last item when drawLastDivider is false.
            final View child = parent.getChildAt(i);
            // This check uses the adapter's item count, while getItemOffsets uses
            // state.getItemCount().
            if (!drawLastDivider && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // When both a drawable and a paint exist, the paint rectangle is drawn over the
            // drawable.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Mirrors drawVertical: vertical lines span the list height minus vertical padding and insets,
     * and each one starts right after the child's right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + paddingStart;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - paddingEnd;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!drawLastDivider && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
