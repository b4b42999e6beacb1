/*
 * Draws a table whose content comes from a CellAdapter: each adapter row covers one or more units
 * of itemHeight, and the adapter draws its own cells into the band it is given. setData attaches
 * the adapter and builds two lists that onMeasure, onDraw and onTouchEvent all read: row spans,
 * which are vertical ranges in itemHeight units, and column spans, which are pixel ranges sized by
 * measuring text. A tap within the touch slop is mapped back through both lists to a column, an
 * adapter row and the unit inside that row, then reported through onCellClick.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;

public class FormViewComplex extends View {
    protected int itemWidth, itemHeight;
    private int oddBackColor, evenBackColor,
            textSize, textColor, rowCount, columnCount;

    private final int screenWidth;
    private float density;
    private TextPaint textPaint;
    private float textLineHeight;
    private Paint paint;
    /**
     * One entry per adapter row, in order, giving the itemHeight units that row covers; setData
     * rebuilds it.
     */
    private ArrayList<RowSpan> rowSpans = new ArrayList<RowSpan>();
    private CellAdapter adapter;
    /**
     * Repeated to build the text whose width sizes a column; buildMeasureText lengthens this field
     * in place, and it stays longer afterwards.
     */
    private String measureChar = "大";
    /**
     * Pixel x range of each column, laid end to end from 0; the last end also gives the measured
     * width.
     */
    private ArrayList<ColumnSpan> columnSpans = new ArrayList<ColumnSpan>();
    /**
     * Position of the last ACTION_DOWN, which ACTION_UP compares against to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;

    public FormViewComplex(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FormViewComplex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        this.screenWidth = dm.widthPixels;

        initDefaults(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyle, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.FormView_itemWidth) {
                itemWidth = typedArray.getDimensionPixelOffset(index, 100);
            } else if (index == R.styleable.FormView_itemHeight) {
                itemHeight = typedArray.getDimensionPixelOffset(index, 46);
            } else if (index == R.styleable.FormView_itemBackColorOdd) {
                oddBackColor = typedArray.getColor(index, Color.parseColor("#FFFFFF"));
            } else if (index == R.styleable.FormView_itemBackColorEven) {
                evenBackColor = typedArray.getColor(index, Color.parseColor("#FFFFFF"));
            } else if (index == R.styleable.FormView_itemTextSize) {
                textSize = typedArray.getDimensionPixelOffset(index, 13);
            } else if (index == R.styleable.FormView_itemTextColor) {
                textColor = typedArray.getColor(index, Color.parseColor("#000000"));
            } else if (index == R.styleable.FormView_rowcount) {
                rowCount = typedArray.getInt(index, 1);
            } else if (index == R.styleable.FormView_colcount) {
                columnCount = typedArray.getInt(index, 1);
            }
        }
        typedArray.recycle();
        initPaints();
    }

    private void initDefaults(Context context) {
        itemWidth = DateUtil.dpToPx(context, 100);
        itemHeight = DateUtil.dpToPx(context, 46);
        oddBackColor = Color.parseColor("#FFFFFF");
        evenBackColor = Color.parseColor("#FFFFFF");
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources()
                .getDisplayMetrics());
        textColor = Color.parseColor("#000000");
        rowCount = 5;
        columnCount = 5;
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(oddBackColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.density = density;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textLineHeight = fontMetrics.bottom - fontMetrics.descent - fontMetrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is itemHeight times rowCount, and setData replaces rowCount with the adapter's
        // header row count.
        setMeasuredDimension(getSumColumnWidth(), itemHeight * rowCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter != null) {
            int rowCount = rowSpans.size();
            for (int i = 0; i < rowCount; i++) {
                RowSpan rowSpan = rowSpans.get(i);
                // Background bands alternate by adapter row index: even rows get evenBackColor and
                // odd rows get oddBackColor.
                if (i % 2 == 0) {
                    paint.setColor(evenBackColor);
                } else {
                    paint.setColor(oddBackColor);
                }
                canvas.drawRect(0, itemHeight * rowSpan.startY, itemWidth * (adapter.getColumnCount()),
                        itemHeight * rowSpan.endY, paint);
                // The text paint is reset for each row because the adapter may change its color
                // while drawing.
                textPaint.setColor(textColor);

                // The adapter gets the row's full band, from y = itemHeight * startY to itemHeight
                // * endY, across the sum of the column widths.
                adapter.drawCell(i, textPaint, canvas, new Rect(0, itemHeight * rowSpan.startY, getSumColumnWidth(),
                        itemHeight * rowSpan.endY));
            }
        }
    }

    /**
     * Lets adapters centre text with the same line height this view measures.
     */
    public float getTextHeight() {
        return textLineHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX;
        float downY;
        float upX;
        float upY;
        downX = event.getX();
        downY = event.getY();
        // Only DOWN and UP are handled, but the method returns true for every event, so the view
        // keeps receiving the rest of each gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = downX;
                this.downY = downY;
                break;
            case MotionEvent.ACTION_UP:
                upX = downX;
                upY = downY;
                // A tap counts as a click only if the finger moved less than the system touch slop
                // on both axes.
                if (Math.abs(upX - this.downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(upY - this.downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // click
                    if (adapter != null) {
                        int row = 0;
                        // row here receives the index of the column span that holds x; it stays 0
                        // if x lies past every span.
                        for (int i = 0; i < columnSpans.size(); i++) {
                            if (downX >= columnSpans.get(i).startX && downX < columnSpans.get(i).endX) {
                                row = columnSpans.get(i).column;
                                break;
                            }
                        }
                        // column here is the itemHeight unit under y: y = 100 with itemHeight 46
                        // gives unit 2.
                        int column = (int) ((downY) / (itemHeight));
                        for (int i = 0; i < rowSpans.size(); i++) {
                            RowSpan rowSpan = rowSpans.get(i);
                            if (column >= rowSpan.startY && column < rowSpan.endY) {
                                // Reports the column index, the adapter row whose span holds the
                                // unit, and the unit's offset inside that row; with spans [0,1)
                                // and [1,3), unit 2 gives row 1 and offset 1.
                                adapter.onCellClick(row, rowSpan.row, column - rowSpan.startY);
                                break;
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void setData(CellAdapter cellAdapter) {
        this.adapter = cellAdapter;
        // Building row spans first also copies the adapter's column and header row counts; column
        // spans need textPaint, which the constructor has already built.
        buildRowSpans();
        buildColumnSpans();
    }

    private void buildRowSpans() {
        rowSpans.clear();
        int startY = 0;
        if (adapter != null) {
            columnCount = adapter.getColumnCount();
            rowCount = adapter.getHeaderRowCount();
            for (int i = 0; i < adapter.getRowCount(); i++) {
                // Spans are half-open and contiguous: row heights 1, 2 and 1 give [0,1), [1,3) and
                // [3,4).
                rowSpans.add(new RowSpan(i, startY, startY + adapter.getRowHeight(i)));
                startY += adapter.getRowHeight(i);
            }
        }
    }

    private void buildColumnSpans() {
        columnSpans.clear();
        int startX = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getColumnCount(); i++) {
                // Column width is the measured width of measureChar repeated one more time than
                // the adapter's reported text length.
                float measureWidth = textPaint.measureText(buildMeasureText(adapter.getColumnTextLength(0) + 1));
                columnSpans.add(new ColumnSpan(i, startX, startX + (int) measureWidth));
                startX += (int) measureWidth;
            }
        }
    }

    private String buildMeasureText(int length) {
        // Doubles the string until it is long enough, then cuts it: for length 5, one character
        // grows to 2, then 4, then 8, and is cut to 5.
        while (measureChar.length() < length) {
            measureChar += measureChar;
        }
        return measureChar.substring(0, length);
    }

    /**
     * Supplies the table to FormViewComplex. getRowHeight is in units of itemHeight, and drawCell
     * paints one adapter row into the given rect. onCellClick receives, in this order, the column
     * index, the adapter row and the unit offset inside that row.
     */
    public interface CellAdapter {
        int getRowCount();

        int getColumnCount();

        int getRowHeight(int row);

        void drawCell(int row, Paint paint, Canvas canvas, Rect rect);

        void onCellClick(int column, int columnSpan, int row);

        int getColumnTextLength(int column);

        int getHeaderRowCount();
    }

    /**
     * Vertical extent of one adapter row in itemHeight units; startY is inclusive and endY
     * exclusive.
     */
    static class RowSpan {
        public int row;
        public int startY;
        public int endY;

        public RowSpan(int row, int startY, int endY) {
            super();
            this.row = row;
            this.startY = startY;
            this.endY = endY;
        }
    }

    /**
     * Horizontal extent of one column in pixels; startX is inclusive and endX exclusive.
     */
    static class ColumnSpan {
        public int column;
        public int startX;
        public int endX;

        public ColumnSpan(int column, int startX, int endX) {
            super();
            this.column = column;
            this.startX = startX;
            this.endX = endX;
        }
    }

    /**
     * Before setData has built any column spans this is itemWidth times columnCount; after that it
     * is the right edge of the last span.
     */
    private int getSumColumnWidth() {
        return columnSpans.size() == 0 ? itemWidth * columnCount : columnSpans.get(columnSpans.size() - 1).endX;
    }
}
