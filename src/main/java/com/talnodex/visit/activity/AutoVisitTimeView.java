/*
 * Callback through which a visit time schedule is handed to the screen for display.
 */
package com.talnodex.visit.activity;

import com.talnodex.visit.entity.VisitTimeSchedule;

public interface AutoVisitTimeView {
    void showVisitTime(VisitTimeSchedule time);
}
