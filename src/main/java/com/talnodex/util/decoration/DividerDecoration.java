/*
 * Draws solid horizontal dividers of a given pixel height between RecyclerView rows, built through
 * the nested Builder. getItemOffsets reserves the space below each row and onDraw paints into that
 * space, so both must agree on which row is last.
 */
package com.talnodex.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表行之间的分隔线：最后一行下面不画
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    private DividerDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compares against the adapter's item count, so the row that is last in the data gets no
        // space, not the last visible row.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the list's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {

        /**
         * The divider is 1 pixel high by default; the color defaults to 0, a fully transparent
         * color int, so nothing visible is drawn unless color is set.
         */
        private int size = 1;
        private int color;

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

        public DividerDecoration build() {
            return new DividerDecoration(size, color);
        }
    }
}
