/*
 * Draws a grid of VisitPlanEntity days, seven to a row, and turns touches into day selection,
 * horizontal swipes and upward drags, all reported through OnCalendarListener. setDays stores the
 * list and derives the row count, which onMeasure turns into a fixed height. onDraw and getIndexAt
 * both place cells through getCellRect, so drawing and hit testing share one geometry. The touch
 * handler keeps the point and cell index from ACTION_DOWN and compares later events against them.
 * A tap selects a day only when it starts and ends on the same selectable cell and no vertical
 * drag began.
 */
package com.talnodex.widget.visitlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.entity.VisitPlanEntity;
import com.talnodex.util.DateUtil;

import java.util.List;

public class CalendarView extends View {

    private List<VisitPlanEntity> days;
    private Paint linePaint;
    private Paint markPaint;
    private int cellHeight;
    private int horizontalPadding;
    private Paint datePaint;
    private int strokeWidth;
    private int dateTextSize;
    private int circleDiameter;
    private Paint circlePaint;
    private int markOffset;
    private int markWidth;
    private TextPaint lunarPaint;
    private int lunarTextSize;
    private int verticalPadding;
    /**
     * Handed to onSwipe and then set to false by notifySwipe; nothing in this class sets it back
     * to true, so a caller has to reset it.
     */
    public boolean swipeEnabled = true;

    /**
     * Vertical offset added by canvas.translate in onDraw and subtracted from touch y in
     * getIndexAt, so taps line up with drawn cells; it is separate from the View's own padding.
     */
    private int topPadding;
    private boolean dataReady;

    private OnCalendarListener listener;

    private int downIndex = -1;
    private int upIndex = -1;
    /**
     * Set once an upward drag passes touchSlop; while set, horizontal swipes and tap selection are
     * refused until the gesture ends.
     */
    private boolean draggingVertical;
    private float downX = -1;
    private float downY = -1;

    private int touchSlop;

    /**
     * Static, so setCalendarMode on one instance changes how every CalendarView draws and selects
     * gray days.
     */
    private static int calendarMode = 1;   //日历展示模式，为0时不显示非本月日期

    /**
     * Limits onSwipe to one call per gesture; cleared on ACTION_DOWN, set by notifySwipe and on
     * ACTION_UP.
     */
    private boolean gestureHandled;
    private float textHeight;

    /**
     * Static and shared by every instance: setDays on one view changes the height the others get
     * at their next measure pass.
     */
    private static int rowCount = 6;  //日历行数

    //今天显示的文字
    private static final String todayLabel = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin);
    private static final String countSuffix = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.xiang);
    private static final String logTag = CalendarView.class.getSimpleName();
    private static int strokeWidthDp = 1;
    private static int dateTextSizeDp = 16;
    private static int lunarTextSizeDp = 10;
    private static int circleSizeDp = 40;

    public int getCalendarRowCount(){
        return rowCount;
    }


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public void setListener(OnCalendarListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        verticalPadding = DateUtil.dpToPx(context, 5);
        horizontalPadding = DateUtil.dpToPx(context, 20);
        cellHeight = DateUtil.dpToPx(context, 50);
        touchSlop = DateUtil.dpToPx(context, 40);
        circleDiameter = DateUtil.dpToPx(context, circleSizeDp);
        strokeWidth = DateUtil.dpToPx(context, strokeWidthDp);
        dateTextSize = DateUtil.dpToPx(context, dateTextSizeDp);
        lunarTextSize = DateUtil.dpToPx(context, lunarTextSizeDp);      //显示未来日程数量的信息提醒文字大小
        markWidth = DateUtil.dpToPx(context, 6);
        markOffset = DateUtil.dpToPx(context, 9);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xffe15151);
        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaint.setTextSize(dateTextSize);
        datePaint.setColor(0xff333333);               //    日期数字颜色
        datePaint.setStrokeWidth(strokeWidth);
        datePaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xffe6e8ea);
        linePaint.setStrokeWidth(1);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(0xFFFFFFFF);
        lunarPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lunarPaint.setTextSize(lunarTextSize);
        lunarPaint.setColor(0xff333333);           //  显示未来日程数量的提醒文字 颜色
        lunarPaint.setStrokeWidth(strokeWidth);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.density = context.getResources().getDisplayMetrics().density;
        // Metrics are read after setTextSize so textHeight matches the count label's size; onDraw
        // puts that label one textHeight below the date baseline.
        Paint.FontMetrics fontMetrics = lunarPaint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;

    }

    public void setPaddingTop(int top) {
        topPadding = top;
    }

    /**
     * 设置展示的数据
     *
     * @param days 日期数据，每行7个
     */
    public void setDays(List<VisitPlanEntity> days) {
        // Cleared before the null check, so a null argument throws and also leaves dataReady
        // false, blanking the view until a valid list arrives.
        dataReady = false;
        if (days == null) {
            throw new NullPointerException("days不能为空");
        }
        this.days = days;
        // Integer division drops a partial week: 42 days give 6 rows, 40 give 5. requestLayout()
        // measures the new height.
        rowCount = this.days.size() / 7;
        dataReady = true;
        requestLayout();
        invalidate();
    }

    public List<VisitPlanEntity> getDays() {
        return days;
    }

    /**
     * 代码选择日期
     *
     * @param index
     */
    public void selectDay(int index) {
        // Marks only the cell at index and clears the rest; a negative index clears every cell, an
        // index past the end changes nothing, and both still redraw.
        if (days != null) {
            if(days.size() > 0 && index < days.size()) {
                for (int i = 0; i < days.size(); i++) {
                    days.get(i).setSelected(i == index);
                }
            }
            invalidate();
        }
    }

    /**
     * Non-gray days are always selectable and gray days only when calendarMode is 1; a negative
     * index is not checked here, so the touch handler tests downIndex >= 0 first.
     */
    private boolean isSelectable(int index) {
        if (days == null || days.size() <= 0 || index >= days.size()) {
            return false;
        }
        VisitPlanEntity day = days.get(index);
        if (!day.isGray()) {
            return true;
        } else if (calendarMode == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The second argument is used as a half-width: onDraw passes circleDiameter / 2, e.g. 60px,
     * giving a 120px square centred on the cell for drawOval.
     */
    private Rect squareAround(Rect rect, int diameter) {
        return new Rect(rect.centerX() - diameter, rect.centerY() - diameter,
                rect.centerX() + diameter, rect.centerY() + diameter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec: 60dp per row, e.g. 360dp for 6 rows, matching each
        // row's 50dp cell plus two 5dp paddings up to pixel rounding.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DateUtil.dpToPx(getContext(), 60) * this.rowCount, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataReady) {
            canvas.save();
            canvas.translate(0, topPadding);
            for (int i = 0; i < days.size(); i++) {
                // A separator goes above each row, inset by horizontalPadding; the first is 2px
                // and the rest 1px, reset every time because linePaint is shared.
                if (i % 7 == 0) {
                    //每段的分隔线
                    if (i / 7 == 0) {
                        linePaint.setStrokeWidth(2);
                    } else {
                        linePaint.setStrokeWidth(1);
                    }
                    Point startPoint = getRowStart(i);
                    Point endPoint = getRowEnd(i);
                    canvas.drawLine(startPoint.x + horizontalPadding, startPoint.y,
                            endPoint.x - horizontalPadding, endPoint.y, linePaint);
                }
                VisitPlanEntity day = days.get(i);
                // In mode 0 gray days are skipped after their row's separator is already drawn, so
                // the line still spans the row.
                if (day.isGray() && calendarMode == 0) {
                    continue;
                }
                Rect rect = getCellRect(i);
                if (day.isSelected()) {
                    Rect circleRect = squareAround(rect, circleDiameter / 2);
                    canvas.drawOval(new RectF(circleRect), circlePaint);
                }

                // Colour priority: selected, then today, then columns 0 and 6 of each row in gray,
                // else the default.
                int textColor = 0xff333333;
                int lunarTextColor = 0xff333333;  //显示未来日程数量的文字颜色
                if (day.isSelected()) {
                    textColor = 0xFFFFFFFF;
                    lunarTextColor = 0xFFFFFFFF;
                } else if (day.isToday()) {
                    textColor = 0x88ff0000;
                    lunarTextColor = 0x88ff0000;
                } else {
                    if ((i % 7 == 0) || (i % 7 == 6)) {
                        textColor = 0xff999999;
                        lunarTextColor = 0xff999999;
                    }
                }

                //  设置各种风格的画笔 白、灰、红
                datePaint.setColor(textColor);
                lunarPaint.setColor(lunarTextColor);
                String text;
                text = day.isToday() ? todayLabel : day.getDay() + "";
                int textY = rect.centerY();
                canvas.drawText(text, rect.centerX(), textY, datePaint);
                //  内容数量单位显示说明(如：3项)
                if (day.hasEvent()) {
                    text = day.getEventNum() + countSuffix;
                    textY = (int) (rect.centerY() + textHeight);
                    canvas.drawText(text, rect.centerX(), textY, lunarPaint);
                }
                //选中且无日程时绘制下划线
                else if (day.isSelected()) {
                    // A markWidth line centred markOffset below the baseline; at density 3 that is
                    // 18px wide and 27px down, drawn in white over the circle.
                    int startX = rect.centerX() - markWidth / 2;
                    int endX = rect.centerX() + markWidth / 2;
                    int y = rect.centerY() + markOffset;
                    canvas.drawLine(startX, y, endX, y, markPaint);
                }
            }
            canvas.restore();
        }
    }

    /**
     * Row is index / 7 and column index - index / 7 * 7; e.g. index 9 at width 1080 gives
     * cellWidth 154, left 308, row 1, with 1080 % 7 = 2px unused at the right.
     */
    private Rect getCellRect(int index) {
        int cellWidth = getMeasuredWidth() / 7;
        int height = cellHeight;
        int top = index / 7 * (verticalPadding * 2 + height) + verticalPadding;
        int left = (index - index / 7 * 7) * cellWidth;
        return new Rect(left, top, left + cellWidth, top + height);
    }

    private Point getRowStart(int index) {
        return new Point(0, index / 7 * (cellHeight + verticalPadding * 2));
    }

    private Point getRowEnd(int index) {
        return new Point(getMeasuredWidth(), index / 7 * (cellHeight + verticalPadding * 2));
    }


    /**
     * Scans every cell with the same geometry onDraw uses; a point right of the seventh column
     * also hits nothing.
     */
    private int getIndexAt(MotionEvent event) {
        int width = getMeasuredWidth();
        int x = (int) event.getX();
        int y = (int) event.getY() - topPadding;
        // Gives -1 before layout (width 0), before setDays, for an empty list, or when the point
        // falls in the padding between rows.
        if (width > 0 && days != null && days.size() > 0) {
            for (int i = 0; i < days.size(); i++) {
                Rect rect = getCellRect(i);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }


    private void notifySwipe(boolean isLeft) {
        if (!gestureHandled && listener != null) {
            listener.onSwipe(this, isLeft, swipeEnabled);
            gestureHandled = true;
            swipeEnabled = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = getIndexAt(event);
                downX = x;
                downY = y;
                gestureHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDistance = Math.abs(x - downX);
                float yDistance = Math.abs(y - downY);
                // A swipe needs more than touchSlop of horizontal travel, more horizontal than
                // vertical, and no drag underway; isLeft is true when the finger moved left.
                if (xDistance > touchSlop && xDistance > yDistance && !draggingVertical) {
                    notifySwipe(x < downX);
                } else if (yDistance > touchSlop && yDistance > xDistance && y - downY < 0) {
                    draggingVertical = true;
                    if (listener != null) {
                        listener.onScroll((int) (yDistance - touchSlop));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                upIndex = getIndexAt(event);
                gestureHandled = true;
                // Selects only when down and up hit the same valid, selectable cell with no drag;
                // selectDay runs before onDayClick so the listener sees the new selection.
                if ((days != null) && (downIndex < days.size()) && (downIndex >= 0)
                        && (downIndex == upIndex) && isSelectable(downIndex) && !draggingVertical) {
                    selectDay(downIndex);
                    if (listener != null) {
                        VisitPlanEntity day = days.get(downIndex);
                        listener.onDayClick(this, downIndex, day);
                    }
                } else if (draggingVertical) {
                    draggingVertical = false;
                    if (listener != null) {
                        listener.onDragEnd(y < downY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (draggingVertical) {
                    draggingVertical = false;
                    if (listener != null) {
                        listener.onDragEnd(y < downY);
                    }
                }
                break;
        }
        // Returning true regardless keeps move and up events arriving after ACTION_DOWN.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 设置 日历展示模式
     *
     * @param mode 为0时非当月日期不显示、不可选择
     */
    public void setCalendarMode(int mode) {
        // Writes the static field, so every CalendarView switches mode.
        calendarMode = mode;
    }


    public interface OnCalendarListener {
        void onDayClick(CalendarView view, int position, VisitPlanEntity day);

        void onDragEnd(boolean isPullUp);

        void onScroll(int distance);

        void onSwipe(View view, boolean isLeft, boolean swipeEnabled);
    }


}
