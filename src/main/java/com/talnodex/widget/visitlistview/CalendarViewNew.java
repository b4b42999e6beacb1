/*
 * Draws a month or week grid of CalendarDayInfo cells built by CalendarHelper from a stored time,
 * shows per-day visit counts merged from a TimedCount list, and turns touches into taps,
 * horizontal paging and vertical drags reported through OnCalendarNewListener. The constructors
 * build the current month's grid, but onDraw stays blank until setMonth has run. setEventCount or
 * updateEventCount then pushes counts into the cells through CalendarHelper.attachVisitCounts. The
 * CalendarSettings flags maxMode and weekMode decide what a swipe requests, which drag direction
 * starts a drag, and whether other-month days are drawn or selected on tap.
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

import com.talnodex.util.DateUtil;
import com.talnodex.visit.entity.CalendarDayInfo;
import com.talnodex.visit.entity.TimedCount;
import com.talnodex.visit.helper.CalendarHelper;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewNew extends View{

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

	private int downIndex = -1;
	private int upIndex = -1;
	private int touchSlop;
	private float textHeight;
	/**
	 * Row-major cells, seven per row; never null once a constructor has run.
	 */
	private List<CalendarDayInfo> days;
	private static int calendarMode = 1;   //日历模式，为0时非本月日期不可选择
	//今天显示的文字
	private static final String todayLabel = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin);
	private static final String countSuffix = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.xiang);

	private static final String logTag = CalendarView.class.getSimpleName();
	private static int strokeWidthDp = 1;
	private static int dateTextSizeDp = 16;
	private static int lunarTextSizeDp = 10;
	private static int circleSizeDp = 40;
	private static int rowCount = 6;  //日历行数

	//当前显示月份的时间
	private long monthTime;
	private int topPadding ;

	public int getCalendarRowCount(){
		return rowCount;
	}
	//获取某天在本月是第几个星期
	public int getWeekIndexOf(long curDay){
		// Compares day starts, so any time within a day matches, and returns the row as i / 7; a
		// time of 0 or less falls back to the selected row, and no match returns 0, like the first
		// row.
		int idx = 0;
		if(curDay<=0){ //输入的时间不合法，返回本月刚选择的
			idx = getSelectedWeekIndex();
			return idx;
		}
		if (days == null) {
			return idx;
		}
		for (int i = 0; i <	days.size(); i++) {
			if (DateUtil.getDayStartMillis(	days.get(i).getDayTime())==DateUtil
					.getDayStartMillis(curDay)) {
				idx = i / 7;
				break;
			}
		}
		return idx;
	}
	//获取选中日期所在的周索引
	public int getSelectedWeekIndex(){
		// Row of the first selected cell, or 0 when nothing is selected.
		int idx = 0;
		if (days == null) {
			return idx;
		}
		for (int i = 0; i <	days.size(); i++) {
			if (days.get(i).isSelected()) {
				idx = i / 7;
				break;
			}
		}
		return idx;
	}
	//获取选中日期是周几
	public int getSelectedDayOfWeek(){
		// The selected cell's getWeekday value, 0 when none is selected; the next two getters use
		// the same first-match scan.
		int idx = 0;
		if (days == null) {
			return idx;
		}
		for (int i = 0; i <	days.size(); i++) {
			if (days.get(i).isSelected()) {
				idx = days.get(i).getWeekday();
				break;
			}
		}
		return idx;
	}
	//获取选中日期是本月第几天
	public int getSelectedDayOfMonth(){
		int idx = 0;
		if (days == null) {
			return idx;
		}
		for (int i = 0; i <	days.size(); i++) {
			if (days.get(i).isSelected()) {
				idx = days.get(i).getDayOfMonth();
				break;
			}
		}
		return idx;
	}
	//获取选中日期在日历中的索引
	public int getSelectedDayIndex(){
		// Returns 0 when nothing is selected, which cannot be told apart from cell 0 being
		// selected.
		int idx = 0;
		if (days == null) {
			return idx;
		}
		for (int i = 0; i <	days.size(); i++) {
			if (days.get(i).isSelected()) {
				idx = i;
				break;
			}
		}
		return idx;
	}
	public void setPaddingTop(int top){
		topPadding = top;
	}
	
	public int getWeekCount(){
		return days.size() / 7;
	}
	
	public int getWeekRowHeight(){
		return cellHeight + verticalPadding * 2;
	} 

	public CalendarViewNew(Context context) {
		super(context);
		initView(context);
	}

	public CalendarViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CalendarViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private OnCalendarNewListener listener;

	public void setListener(OnCalendarNewListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the current month's grid, but localDataLoaded stays false and rowCount is untouched,
	 * so nothing draws until setMonth.
	 */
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
		Paint.FontMetrics fontMetrics = lunarPaint.getFontMetrics();
		textHeight = fontMetrics.descent - fontMetrics.ascent;

		//  设置初始化的月份
		this.monthTime = System.currentTimeMillis();
		if(days != null)
			days.clear();
		else
			days = new ArrayList<>();
		days.addAll(CalendarHelper.buildMonthGrid(this.monthTime));
	}

	// ********** API

	//   获取显示的月份1日的起始时间
	public long getMonthStartTime() {
		// Start of the first grid cell's day, or the raw monthTime when the grid is empty.
		long startDayTime = this.monthTime;
		if (days != null && days.size()>0) {
			startDayTime = DateUtil.getDayStartMillis(days.get(0).getDayTime());
		}
		return startDayTime;
	}

	//   获取显示的月份1日的结束时间
	public long getMonthEndTime() {
		// End of that same first cell's day, so together with getMonthStartTime it spans one day.
		long endDayTime = this.monthTime;
		if (days != null && days.size()>0) {
			endDayTime = DateUtil.getDayEndMillis(days.get(0).getDayTime());
		}

		return endDayTime;
	}

	//   获取显示的月份
	public long getMonthTime() {
		 return this.monthTime;
	}

	//设置日历显示的月份
	public void  setMonth(long monthTime){
		// Rebuilds the grid from the given time, updates the shared rowCount, drops all counts and
		// allows drawing; it invalidates without requestLayout, so a changed row count reaches the
		// height only at the next measure pass.
		this.monthTime = monthTime;
		if(days != null)
			days.clear();
		else
			days = new ArrayList<>();
		days.addAll(CalendarHelper.buildMonthGrid(this.monthTime));
		rowCount = days.size() / 7;
		eventsLoaded = false;

		localDataLoaded = true;
		if (events != null)
			events.clear();
		else
			events = new ArrayList<>();
		invalidate();
	}

	/**
	 * Creates the list on demand and returns it directly, so a caller's edits reach the next
	 * attachVisitCounts call.
	 */
	public List<TimedCount> getEventCounts() {
		 if (events == null) {
			 events = new ArrayList<>();
		 }
		return events;
	}

	/**
	 * Every entry on the same day as timeInDay gets the count, compared by day end so any time of
	 * day works; an unmatched day adds nothing, and counts are then re-attached to the cells.
	 */
	public void updateEventCount(long timeInDay, int count) {
		if (events != null) {
			 for (TimedCount temp : events) {
				 if (DateUtil.getDayEndMillis(temp.getTime()) == DateUtil.getDayEndMillis(timeInDay)) {
					 temp.setCount(count);
				 }
			 }
		}
		CalendarHelper.attachVisitCounts(days, events);
		invalidate();
	}

	//日历框加载事件中
	private boolean loading = false;
	private List<TimedCount> events;

	/**
	 * postInvalidate lets these run off the UI thread; while loading, every drawn cell shows "..."
	 * in place of its count or underline.
	 */
	public void showLoading() {
		loading = true;
		this.postInvalidate();
	}

	public void hideLoading() {
		loading = false;
		this.postInvalidate();
	}

	// 设置日历显示的月份下，每天具体访问详情
	public void setEventCount(List<TimedCount> countFromHttp) {
		// Replaces all counts with a copy of the given entries, and null clears them; a fresh list
		// is made when either list is null, otherwise the old one is reused.
		loading = false;
		eventsLoaded = true;
		if(countFromHttp== null || events == null){
			events = new ArrayList<>();
		}
		 events.clear();
		 if (countFromHttp != null) {
			 events.addAll(countFromHttp);
		 }
		 CalendarHelper.attachVisitCounts(days, events);
		 invalidate();
	}

	private boolean eventsLoaded = false;

	//月份数据是否加载好了
	private boolean localDataLoaded = false;

	/**
	 * 代码选择日期
	 * @param index
     */
	public void selectDay(int index) {
		// Marks only the cell at index; a negative index clears every selection, an index past the
		// end changes nothing, and both still redraw.
		if (days != null) {
			if(days.size() > 0 && index < days.size()) {
				for (int i = 0; i < days.size(); i++) {
					days.get(i).setSelected(i == index);
				}
			}
			invalidate();
		}
	}

	//  判断当前点击是否可以选择，非本月日期仅在模式1下可选
	private boolean isSelectable(int index) {
        // Other-month days pass only in mode 1, and even then the touch handler selects them only
        // in weekMode.
        if (days == null || days.size() <= 0 || index >= days.size()) {
            return false;
        }
        CalendarDayInfo day = days.get(index);
        if (!day.isOtherMonth()) {
            return true;
        } else if (calendarMode == 1) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * The second argument acts as a half-width: given circleDiameter / 2 it yields a square
	 * circleDiameter wide centred on the cell.
	 */
	private Rect squareAround(Rect rect, int diameter){
		return new Rect(rect.centerX() - diameter, rect.centerY() - diameter, 
				rect.centerX() + diameter, rect.centerY() + diameter);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DateUtil.dpToPx(getContext(), 60) * this.rowCount, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!localDataLoaded) {
			return;
		}
		canvas.save();
		canvas.translate(0, topPadding);
		for (int i = 0; i < days.size(); i++) {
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
			CalendarDayInfo day = days.get(i);
			// Only CalendarSettings.maxMode decides this, not calendarMode; the row's separator is
			// already drawn.
			if (day.isOtherMonth() && CalendarSettings.maxMode) { //月日历展示，且非本月日期格子不画
				continue;
			}
			Rect rect = getCellRect(i);
			if (day.isSelected()) {
				Rect circleRect = squareAround(rect, circleDiameter / 2);
				canvas.drawOval(new RectF(circleRect), circlePaint);
			}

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
			text = day.isToday() ? todayLabel : day.getDayText();
			int textY = rect.centerY();
			canvas.drawText(text, rect.centerX(), textY, datePaint);

			//  内容数量单位显示说明(如：3项)
			if (loading) {
				text = "...";
				textY = (int) (rect.centerY() + textHeight);
				canvas.drawText(text, rect.centerX(), textY, lunarPaint);
			} else if (day.hasEvents()) {
				int visitCnt = day.getCount();
				// Counts of 100 or more are capped: 150 shows "99+" with the suffix, 42 shows 42
				// with it.
				text = visitCnt < 100 ? visitCnt + countSuffix : "99+" + countSuffix;
				textY = (int) (rect.centerY() + textHeight);
				canvas.drawText(text, rect.centerX(), textY, lunarPaint);

			}

			//选中且无日程时绘制下划线
			else if (day.isSelected()) {
				// Drawn only for a selected day with no events while not loading.
				int startX = rect.centerX() - markWidth / 2;
				int endX = rect.centerX() + markWidth / 2;
				int y = rect.centerY() + markOffset;
				canvas.drawLine(startX, y, endX, y, markPaint);
			}
		}
		canvas.restore();
	}

	private float dragOffset = 0;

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


	private int getIndexAt(MotionEvent event) {
		int width = getMeasuredWidth();
		int x = (int) event.getX();
		int y = (int) event.getY() - topPadding;
		if (width > 0 && days.size() > 0) {
			for (int i = 0; i < days.size(); i++) {
				Rect rect = getCellRect(i);
				if (rect.contains(x, y)) {
					return i;
				}
			}
		}
		return -1;
	}

	private boolean draggingVertical = false;
	private float downX = -1, downY = -1;
	/**
	 * Last y reported during a drag, so onScroll receives per-move deltas rather than totals.
	 */
	private float lastDragY = -1;
	/**
	 * Once a swipe fires, later moves are ignored until ACTION_UP or ACTION_CANCEL resets this.
	 */
	private boolean gestureHandled = false;
    /**
     * In maxMode a leftward swipe asks for the next month via onDateSelected, otherwise
     * onMonthSwiped gets the next or previous week; monthTime itself is not changed here.
     */
    private void notifySwipe(boolean isLeft) {
		if (listener != null) {
			if (CalendarSettings.maxMode) {
				listener.onDateSelected(isLeft ? CalendarHelper.nextMonth(monthTime) : CalendarHelper.previousMonth(monthTime));
			} else {
				listener.onMonthSwiped(isLeft ? CalendarHelper.nextWeek(monthTime) : CalendarHelper.previousWeek(monthTime));
			}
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
				draggingVertical = false;
				break;
			case MotionEvent.ACTION_MOVE:

                if (!gestureHandled) {
					float xDistance = Math.abs(x - downX);
					float yDistance = Math.abs(y - downY);
					// During a drag each move reports the negated delta since the last move: the
					// finger rising 15px gives onScroll(15).
					if (draggingVertical) { //滑动展示，不管左右和上下
						listener.onScroll(-(int) (y - lastDragY));
						lastDragY = y;
						break;
					}
					// Horizontal travel beyond touchSlop that exceeds vertical travel pages once
					// per gesture; isLeft is true when the finger moved left.
					if (xDistance > touchSlop && xDistance > yDistance) {//左右滑动监测
						notifySwipe(x < downX);
						gestureHandled = true;
					} else if (yDistance > touchSlop && yDistance > xDistance) {//上下滑动监测
					// The down point and lastDragY restart here, so onScroll and the onDragEnd
					// direction measure from where the drag began; vertical travel in other modes
					// or directions starts nothing, and later moves are still checked.
					if (CalendarSettings.maxMode && y < downY) { //monthMode下向上拖动
						downY = y;
						downX = x;
						lastDragY = y;
						draggingVertical = true;
					} else if (CalendarSettings.weekMode && y > downY) { //weekMode下向下拖动
						downY = y;
						downX = x;
						lastDragY = y;
						draggingVertical = true;
					}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				upIndex = getIndexAt(event);
				// 本月各个日期选择
				if ((days != null) && (downIndex < days.size()) && (downIndex >= 0)
					&& (downIndex == upIndex) && isSelectable(downIndex) && !draggingVertical) {
					// Current-month taps select and report onDateTapped; other-month days are
					// selected and reported through onDateSelected only in weekMode, otherwise the
					// tap is dropped. monthTime takes the tapped day's time only when a listener
					// is set.
					if (!days.get(downIndex).isOtherMonth()) {  //本月日期，直接选中
						selectDay(downIndex);
						if (listener != null) {
							CalendarDayInfo day = days.get(downIndex);
							monthTime = day.getDayTime();
							listener.onDateTapped(monthTime);
						}
					} else if (days.get(downIndex).isOtherMonth() && CalendarSettings.weekMode) {
						// 其他月的日期，仅在weekMode下选中
						selectDay(downIndex);
						if (listener != null) {
							CalendarDayInfo day = days.get(downIndex);
							monthTime = day.getDayTime();
							listener.onDateSelected(monthTime);
						}
					}
				} else if (draggingVertical) { //如果是滑动结束，取消滑动
					draggingVertical = false;
					// isPullUp: in maxMode it is true when the finger ends above the drag start;
					// otherwise it is true unless the finger ends below, so no net movement counts
					// as a pull up.
					listener.onDragEnd(CalendarSettings.maxMode ? (y < downY) : !(y > downY));
				}
				gestureHandled = false;
				draggingVertical = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (draggingVertical) { //如果取消滑动，依然通知结束
					draggingVertical = false;
					listener.onDragEnd(CalendarSettings.maxMode ? (y < downY) : !(y > downY));
				}
				gestureHandled = false;
				draggingVertical = false;
				break;
		}
		// super.onTouchEvent is never called, so the View's own click handling does not run;
		// returning true keeps later events of the gesture coming.
		return true;
	}

	/**
	 * 设置 日历展示模式
	 * @param mode 为0时非当月日期不可选择
     */
	public void setCalendarMode(int mode) {
		calendarMode = mode;
	}

	public interface OnCalendarNewListener {
       /**
        *  选择其他月份的日期或在monthMode下翻月时回调
		*/
		void onDateSelected(long timeInDay);

		/**
		 *  点击本月日期时回调
		 */
		void onDateTapped(long timeInDay);

		/**
		 *  非monthMode下左右滑动翻周时回调
		 */
		void onMonthSwiped(long dayTime);

        //  上下拖动回终点时，加载位置的调整回调
		void onDragEnd(boolean isPullUp);

        //  上下拖动过程中滚动回调
		void onScroll(int distance);

    }


	
}
