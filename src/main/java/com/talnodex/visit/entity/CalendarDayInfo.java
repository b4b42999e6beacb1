/*
 * Contract for a calendar-grid day that a view can read, select and give an event count, as
 * CalendarDay does.
 */
package com.talnodex.visit.entity;

public interface CalendarDayInfo extends TimedCount {
    @Override
    void setCount(int count);
    void setSelected(boolean isSelected);
    long getDayTime();
    int getWeekday();
    int getDayOfMonth();
    String getDayText();
    boolean isSelected();
    boolean isToday();
    boolean isOtherMonth();
    boolean hasEvents();
}
