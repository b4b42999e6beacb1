/*
 * Draws a table on a plain View from a FormDataAdapter: a header row at index -1, then getRowCount
 * body rows, with columns as wide as the adapter says. Cell text is centred, each body cell may
 * add its own drawing, and a line is drawn under every row. Measuring sums the widths and heights,
 * and a finger lift is mapped to a column, row and cell index for onCellClick. The adapter is
 * asked again on every measure, draw and touch, so it stays the only source of sizes and text.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FormSurfaceView extends View {

    /**
     * Adapters must answer getRowHeight(-1) with the header's height.
     */
    private static final int HEADER_ROW = -1;

    private FormDataAdapter adapter;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int padding;

    public FormSurfaceView(Context context) {
        this(context, null);
    }

    public FormSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (5 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
    }

    public void setData(FormDataAdapter adapter) {
        this.adapter = adapter;
        // The size depends on the adapter, so a new layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = 0;
        for (int c = 0; c < adapter.getColumnCount(); c++) {
            width += adapter.getColumnWidth(c);
        }
        int height = adapter.getRowHeight(HEADER_ROW);
        for (int r = 0; r < adapter.getRowCount(); r++) {
            height += adapter.getRowHeight(r);
        }
        // With columns of 100 and 150 and a header of 40 plus two rows of 30, this asks for 250 by
        // 100, limited by resolveSize to what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int columns = adapter.getColumnCount();
        int top = 0;
        for (int r = HEADER_ROW; r < adapter.getRowCount(); r++) {
            int rowHeight = adapter.getRowHeight(r);
            int halfHeight = rowHeight / 2;
            int left = 0;
            for (int c = 0; c < columns; c++) {
                int width = adapter.getColumnWidth(c);
                // Body cells are numbered row by row: with 3 columns, row 2 column 1 is cell 7.
                // Header text is asked for by column alone.
                String text = r == HEADER_ROW ? adapter.getHeaderText(c) : adapter.getCellText(r * columns + c);
                if (text != null) {
                    // Ascent is negative, so subtracting half of descent plus ascent centres the
                    // text vertically in the row.
                    float baseline = top + halfHeight - (textPaint.descent() + textPaint.ascent()) / 2;
                    canvas.drawText(text, left + width / 2f, baseline, textPaint);
                }
                if (r != HEADER_ROW) {
                    canvas.save();
                    // After translating, drawCell draws in coordinates local to the cell, and
                    // restore undoes the shift before the next cell.
                    canvas.translate(left, top);
                    adapter.drawCell(r * columns + c, textPaint, canvas, padding, halfHeight);
                    canvas.restore();
                }
                left += width;
            }
            top += rowHeight;
            // The line goes at the bottom of each row, the header included, across the full table
            // width.
            canvas.drawLine(0, top, left, top, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return super.onTouchEvent(event);
        }
        // Only the lift is handled, but true is returned for every event, because a view that does
        // not take ACTION_DOWN gets no ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap right of the last column leaves this at -1, and no click is reported.
            int column = -1;
            int left = 0;
            for (int c = 0; c < adapter.getColumnCount(); c++) {
                left += adapter.getColumnWidth(c);
                if (event.getX() < left) {
                    column = c;
                    break;
                }
            }
            // -2 means no row, because -1 is the header.
            int row = HEADER_ROW - 1;
            int top = 0;
            for (int r = HEADER_ROW; r < adapter.getRowCount(); r++) {
                top += adapter.getRowHeight(r);
                if (event.getY() < top) {
                    row = r;
                    break;
                }
            }
            if (column >= 0 && row >= HEADER_ROW) {
                // For a body tap in row 1, column 2, with 4 columns, the index is 6; for a header
                // tap it is the column.
                adapter.onCellClick(column, row, row == HEADER_ROW ? column : row * adapter.getColumnCount() + column);
            }
        }
        return true;
    }

    public interface FormDataAdapter {
        int getRowCount();

        int getColumnCount();

        /**
         * Receives -1 for the header row.
         */
        int getRowHeight(int sectionIndex);

        int getColumnWidth(int section);

        void onCellClick(int section, int leftTopSection, int clickRegion);

        void drawCell(int i, Paint paint, Canvas canvas, int padding, int halfHeight);

        String getHeaderText(int column);

        String getCellText(int position);
    }
}
