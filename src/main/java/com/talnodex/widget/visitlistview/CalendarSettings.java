package com.talnodex.widget.visitlistview;

/**
 * The calendar's shared display state: a whole month (maxMode) or one week (weekMode), and
 * whether it is switching between them.
 */
public final class CalendarSettings {

    public static boolean maxMode = false;
    public static boolean weekMode = true;
    public static boolean animating = false;

    private CalendarSettings() {
    }
}
