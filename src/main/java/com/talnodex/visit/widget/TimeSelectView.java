/*
 * Draws a vertically scrolling day timeline: an hour axis on the left, one column per TimeLine
 * with its occupied slots filled, and a translucent band for the selected TimeRegion. Times of day
 * become pixels through pixelsPerMillis, which depends on the view height and the ZoomLevel's
 * visible hours, and scrolledY shifts everything up by that many pixels. setSchedule supplies the
 * data and the scroll position. A touch either drags the selected region, keeping its duration, or
 * scrolls the view, and on release the listener is told the result.
 */
package com.talnodex.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.visit.entity.TimeLine;
import com.talnodex.visit.entity.TimeRegion;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectView extends View {

    public interface OnWantedTimeChangedListener {
        void onTimeChanged(TimeRegion timeRegion);

        void onSliderChanged(double location);

        void onRegionTypeChanged(int type);

        void onRegionCountChanged(int count);
    }

    /**
     * Number of hours that fit in the view height, clamped by the constructor to the range 3 to
     * 24; fewer hours means a larger scale.
     */
    public static class ZoomLevel {
        private static final double MIN_HOURS = 3;
        private static final double MAX_HOURS = 24;

        public static final ZoomLevel DEFAULT = new ZoomLevel(12);

        private final double hoursVisible;

        private ZoomLevel(double hoursVisible) {
            this.hoursVisible = Math.max(MIN_HOURS, Math.min(MAX_HOURS, hoursVisible));
        }

        public double getHoursVisible() {
            return hoursVisible;
        }

        /**
         * True at the 3-hour limit, which is the largest scale.
         */
        public boolean isMaxZoom() {
            return hoursVisible <= MIN_HOURS;
        }

        public boolean isMinZoom() {
            return hoursVisible >= MAX_HOURS;
        }

        /**
         * Maps progress 0 to 24 hours and progress 1 to 3 hours linearly; for example 0.5 gives 24
         * - 0.5 * 21 = 13.5 hours, and out-of-range progress is clamped by the constructor.
         */
        public static ZoomLevel slide(ZoomLevel current, double progress) {
            return new ZoomLevel(MAX_HOURS - progress * (MAX_HOURS - MIN_HOURS));
        }

        public static ZoomLevel fullDay(ZoomLevel current) {
            return new ZoomLevel(MAX_HOURS);
        }

        public static ZoomLevel halfDay(ZoomLevel current) {
            return new ZoomLevel(MAX_HOURS / 2);
        }
    }

    /**
     * Width in dp of the left strip that holds the hour labels; grid lines, columns and the region
     * start to its right.
     */
    private static final int AXIS_WIDTH_DP = 48;

    private List<TimeLine> timeLines = new ArrayList<>();
    private TimeRegion regionSelected;
    private ZoomLevel zoom = ZoomLevel.DEFAULT;
    /**
     * Pixel offset of the view's top edge from midnight; clampScroll keeps it between 0 and the
     * day height minus the view height.
     */
    private int scrolledY;
    /**
     * Only stored here and handed to onRegionCountChanged when a scroll gesture ends.
     */
    private int leftSelectAreaPos;
    private OnWantedTimeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the previous touch event, so that each move is applied as a delta.
     */
    private float lastY;
    /**
     * Set on ACTION_DOWN when the touch lands inside the selected region; it decides whether the
     * following moves drag the region or scroll the view.
     */
    private boolean draggingRegion;

    public TimeSelectView(Context context) {
        this(context, null);
    }

    public TimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWantedTimeChangedListener(OnWantedTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Null lists or a null zoom fall back to an empty list and DEFAULT. With scrollToInitPosEnable
     * and a region, the given scrolledY is ignored and the view scrolls so the region's start sits
     * at the top edge; in both cases the offset is then clamped.
     */
    public void setSchedule(List<TimeLine> timeLines, TimeRegion regionSelected, ZoomLevel zoom, int scrolledY,
                            int leftSelectAreaPos, boolean adjustScrolling, boolean scrollToInitPosEnable) {
        this.timeLines = timeLines == null ? new ArrayList<TimeLine>() : timeLines;
        this.regionSelected = regionSelected;
        this.zoom = zoom == null ? ZoomLevel.DEFAULT : zoom;
        this.leftSelectAreaPos = leftSelectAreaPos;
        this.scrolledY = scrollToInitPosEnable && regionSelected != null
                ? (int) timeToY(regionSelected.getStartTimeOfDay()) : scrolledY;
        clampScroll();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public TimeRegion getTimeReginSelected() {
        return regionSelected;
    }

    /**
     * Writes the screen position of the selected region's top-left corner into position, which
     * needs at least two elements. It is the view's screen location plus the axis width and the
     * region start's y minus the scroll; without a region, only the view's location is written.
     */
    public void getSelectedRegionLocation(int[] position) {
        getLocationOnScreen(position);
        if (regionSelected != null) {
            position[0] += axisWidth();
            position[1] += (int) (timeToY(regionSelected.getStartTimeOfDay()) - scrolledY);
        }
    }

    private float axisWidth() {
        return AXIS_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * Height divided by the visible span: a 1200 px view showing 12 hours gives 100 px per hour. A
     * height of 0 before layout is treated as 1, so the scale never becomes zero, which matters
     * because the touch code divides by it.
     */
    private float pixelsPerMillis() {
        int height = getHeight() > 0 ? getHeight() : 1;
        return (float) (height / (zoom.getHoursVisible() * TimeRegion.ONE_HOUR));
    }

    private float timeToY(long timeOfDay) {
        return timeOfDay * pixelsPerMillis();
    }

    /**
     * The day is timeToY(ONE_DAY) pixels tall: 2400 px for a 1200 px view at 12 hours, so
     * scrolledY may range from 0 to 1200. When the whole day fits in the view, max is 0.
     */
    private void clampScroll() {
        int max = (int) Math.max(0, timeToY(TimeRegion.ONE_DAY) - getHeight());
        scrolledY = Math.max(0, Math.min(max, scrolledY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float axis = axisWidth();
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.GRAY);
        // Draws 25 lines, for hours 0 through 24 inclusive, so both ends of the day are marked;
        // adding half the text size to y roughly centers each label on its line.
        for (int hour = 0; hour <= 24; hour++) {
            float y = timeToY(hour * TimeRegion.ONE_HOUR) - scrolledY;
            canvas.drawLine(axis, y, getWidth(), y, paint);
            canvas.drawText(String.format("%02d:00", hour), 4, y + paint.getTextSize() / 2, paint);
        }
        if (!timeLines.isEmpty()) {
            // The width to the right of the axis is shared equally among the columns.
            float columnWidth = (getWidth() - axis) / timeLines.size();
            paint.setColor(Color.LTGRAY);
            for (int c = 0; c < timeLines.size(); c++) {
                TimeLine line = timeLines.get(c);
                // A slot's length in milliseconds, from the particle size in minutes; slot i
                // covers i * slot up to (i + 1) * slot.
                long slot = line.getParticleSize().getMinutes() * 60000L;
                for (int i = 0; i < line.getParticleSize().getParticleCount(); i++) {
                    if (line.getLine(i) > 0) {
                        float top = timeToY(i * slot) - scrolledY;
                        // Subtracting 2 px on the right leaves a gap between neighbouring columns.
                        canvas.drawRect(axis + c * columnWidth, top, axis + (c + 1) * columnWidth - 2,
                                top + timeToY(slot), paint);
                    }
                }
            }
        }
        if (regionSelected != null) {
            // Drawn last and half transparent, so the band spans every column while the slots
            // beneath stay visible.
            paint.setColor(Color.argb(0x80, 0x2E, 0x86, 0xDE));
            canvas.drawRect(axis, timeToY(regionSelected.getStartTimeOfDay()) - scrolledY, getWidth(),
                    timeToY(regionSelected.getEndTimeOfDay()) - scrolledY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Adds the scroll to the touch y to compare in content coordinates, because the
                // region's bounds come from timeToY without the scroll offset.
                draggingRegion = regionSelected != null
                        && event.getY() + scrolledY >= timeToY(regionSelected.getStartTimeOfDay())
                        && event.getY() + scrolledY <= timeToY(regionSelected.getEndTimeOfDay());
                // Consuming the down event keeps the following moves and the release coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (draggingRegion) {
                    long duration = regionSelected.getDuration();
                    // Converts the finger's pixel delta to time by dividing by the scale; at 100
                    // px per hour, a 50 px move shifts the start by half an hour.
                    long start = regionSelected.getStartTimeOfDay() + (long) (dy / pixelsPerMillis());
                    // Keeps the whole region inside the day with its duration unchanged; for
                    // example, a 2-hour region can start no later than hour 22.
                    start = Math.max(0, Math.min(TimeRegion.ONE_DAY - duration, start));
                    regionSelected.setStartTimeOfDay(start).setEndTimeOfDay(start + duration);
                } else {
                    // Subtracting the delta makes the content follow the finger: dragging down
                    // lowers the offset and reveals earlier hours.
                    scrolledY -= (int) dy;
                    clampScroll();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears from this view only when a gesture ends: after a drag it gets
                // the region, and otherwise it gets the scroll offset and leftSelectAreaPos.
                if (listener != null) {
                    if (draggingRegion) {
                        listener.onTimeChanged(regionSelected);
                    } else {
                        listener.onRegionTypeChanged(scrolledY);
                        listener.onRegionCountChanged(leftSelectAreaPos);
                    }
                }
                draggingRegion = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
