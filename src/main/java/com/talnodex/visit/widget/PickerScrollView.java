/*
 * Draws a vertical wheel of strings five rows tall, with the selected string centred in larger
 * black text and the others grey. Dragging moves a pixel offset; each time it passes half a row
 * the selection steps one item and the offset is pulled back by a row, stopping at the first and
 * last items. On release or cancel the offset snaps to zero and the listener receives a PickerItem
 * whose value is the selected index.
 */
package com.talnodex.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PickerScrollView extends View {

    public interface OnPickerSelectListener {
        void onPickerSelected(PickerItem item);
    }

    public static class PickerItem {
        private final int value;
        private final String text;

        public PickerItem(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    private static final int VISIBLE_ROWS = 5;

    private String[] items = new String[0];
    private int selectedIndex;
    private OnPickerSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float offset;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(String[] data) {
        items = data == null ? new String[0] : data;
        // Keeps the selection in range: index 7 with 3 items becomes 2, and an empty array gives
        // max(0, -1) = 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.length - 1));
        invalidate();
    }

    public void setOnSelectListener(OnPickerSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedByIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
            offset = 0;
            invalidate();
        }
    }

    /**
     * Moves the selection off the given index, to the next item or, when it is the last, to the
     * previous one; it does nothing unless that index is selected and there are at least two
     * items.
     */
    public void setSelectedNotbe(int index) {
        if (selectedIndex == index && items.length > 1) {
            setSelectedByIndex(index + 1 < items.length ? index + 1 : index - 1);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private float rowHeight() {
        // Before layout the height is 0, so a row height of 1 keeps the layout arithmetic finite.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.length; i++) {
            // With height 500, rows are 100 and the centre is 250, so the item after the selection
            // sits at 350 plus any drag offset.
            float y = centerY + (i - selectedIndex) * row + offset;
            // Items more than a row beyond either edge are skipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            paint.setTextSize(row * (selected ? 0.5f : 0.4f));
            // Shifts the baseline by half the text's ascent plus descent, so the glyphs are
            // centred vertically on y.
            canvas.drawText(items[i], getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // With row 100, an offset of 60 steps the selection up one item and leaves the
                // offset at -40.
                while (offset > row / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    offset -= row;
                }
                while (offset < -row / 2 && selectedIndex < items.length - 1) {
                    selectedIndex++;
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null && items.length > 0) {
                    listener.onPickerSelected(new PickerItem(selectedIndex, items[selectedIndex]));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
