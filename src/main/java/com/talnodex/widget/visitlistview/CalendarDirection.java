package com.talnodex.widget.visitlistview;

/**
 * Which way the calendar moves to show a day: to the page before, stays, or to the page after.
 */
public enum CalendarDirection {
    PRE, CURRENT, NEXT
}
