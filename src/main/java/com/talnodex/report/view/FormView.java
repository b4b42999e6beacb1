/*
 * Draws a grid table cell by cell from a list of string rows, with optional per-cell text colors
 * given as color strings. The constructor applies defaults, then any XML attributes, then builds
 * the two shared paints. The measured size is the cell size times the row and column counts from
 * the attributes. onDraw fills each cell background, alternating by row, centres the text, and
 * lets subclasses draw more after the text through drawCellExtra. Cell size changes go through
 * refresh, which re-lays out and redraws.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FormView extends View {

    protected int itemWidth, itemHeight;
    private int oddBackColor, evenBackColor,
            textSize, textColor, rowCount, columnCount;
    private final int screenWidth;
    private float density;

    private ArrayList<ArrayList<String>> cellData;
    /**
     * Parallel to cellData: row r, column c holds a color string for that cell; a missing or empty
     * entry means textColor.
     */
    private ArrayList<ArrayList<String>> cellTextColors;

    private Paint backPaint;
    private TextPaint textPaint;
    /**
     * Vertical span used to centre text; fontMetrics.ascent is negative, so this is -ascent plus
     * the gap between descent and bottom.
     */
    private float textLineHeight;

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;

        // Defaults go first so that attributes missing from the XML keep them, because the loop
        // visits only the attributes that are set.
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
        // Paints are built after the attributes are read because they take the final text size and
        // color.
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
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(oddBackColor);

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
        // The size ignores the parent's spec and the data: 100px cells with 5 columns give a 500px
        // width whatever the spec says.
        setMeasuredDimension(itemWidth * columnCount, itemHeight * rowCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cellData != null && cellData.size() > 0) {
            // Row and column counts here come from the data itself, so each row may hold a
            // different number of cells.
            for (int row = 0, rowCount = cellData.size(); row < rowCount; row++) {
                ArrayList<String> rowData = cellData.get(row);
                ArrayList<String> colorData = null;
                if (cellTextColors != null && cellTextColors.size() > row) {
                    colorData = cellTextColors.get(row);
                }

                for (int column = 0, columnCount = rowData.size(); column < columnCount; column++) {
                    String text = rowData.get(column);
                    String colorText = null;
                    if (colorData != null && colorData.size() > column) {
                        colorText = colorData.get(column);
                    }
                    // Even rows (0, 2, ...) take evenBackColor and odd rows take oddBackColor.
                    if (row % 2 == 0) {
                        backPaint.setColor(evenBackColor);
                    } else {
                        backPaint.setColor(oddBackColor);
                    }
                    int left = column * itemWidth;
                    int top = row * itemHeight;
                    canvas.drawRect(left, top, left + itemWidth, top + itemHeight, backPaint);

                    if (!TextUtils.isEmpty(text)) {
                        float width = textPaint.measureText(text);
                        // Centres the text horizontally: a 100px cell with 40px of text puts x at
                        // left + 30.
                        float x = left + itemWidth / 2 - width / 2f;
                        // y is the baseline, set half a line height below the cell's centre.
                        float y = top + itemHeight / 2 + textLineHeight / 2f;

                        // textPaint is shared by all cells, so its color is set again for every
                        // cell; a string that Color.parseColor rejects falls back to textColor.
                        if (TextUtils.isEmpty(colorText)) {
                            textPaint.setColor(textColor);
                        } else {
                            int newColor = textColor;
                            try {
                                newColor = Color.parseColor(colorText);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            textPaint.setColor(newColor);
                        }
                        canvas.drawText(text, x, y, textPaint);

                        // Passes the x just past the text's right end and the same baseline.
                        drawCellExtra(canvas, x + width, y, row, column);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses, called after each non-empty cell's text is drawn; it does nothing here.
     */
    protected void drawCellExtra(Canvas canvas, float x, float y, int row, int column) {
    }

    public void refresh() {
        // On the main thread it re-measures and redraws; from any other thread it only posts a
        // redraw and requests no layout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        refresh();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        refresh();
    }
}
