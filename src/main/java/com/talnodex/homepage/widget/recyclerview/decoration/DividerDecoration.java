/*
 * getItemOffsets and onDraw share the isLast test, so each row gets both the reserved gap and its
 * painted rectangle, or neither. The rectangle covers exactly the gap's pixels below the child.
 * Builder only collects a size and a colour and passes them to the two-argument constructor.
 */
package com.talnodex.homepage.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour below every item but the last, starting leftMargin in
 * from the list's left edge.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int dividerHeight = 1;
    private int leftMargin;

    public DividerDecoration() {
        paint.setColor(0xFFE5E5E5);
    }

    public DividerDecoration(int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
    }

    public DividerDecoration setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    public DividerDecoration setDividerColor(int dividerColor) {
        paint.setColor(dividerColor);
        return this;
    }

    public DividerDecoration setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, every child counts as last, so nothing is reserved or drawn. In a
        // WrapRecyclerView, the adapter here is the wrapper, so the last row may be a footer, and
        // the final data row then still gets a divider.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isLast(view, parent)) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        // The right edge stops at the right padding. The left edge also starts at the padding but
        // is pushed further in by leftMargin.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Drawing starts at the child's bottom edge, where getItemOffsets left dividerHeight
            // pixels free.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    public static class Builder {
        private int size = 1;
        private int color = 0xFFE5E5E5;

        /**
         * The context is accepted but neither stored nor used.
         */
        public Builder(Context context) {
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Forwards to size(), so the value becomes the divider's height.
         */
        public Builder setWidth(int size) {
            return size(size);
        }

        public Builder setColor(int color) {
            return color(color);
        }

        public DividerDecoration build() {
            return new DividerDecoration(size, color);
        }
    }
}
