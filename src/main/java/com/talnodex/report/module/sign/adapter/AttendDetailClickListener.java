/*
 * Callbacks for taps in the attendance detail: date, status and note.
 */
package com.talnodex.report.module.sign.adapter;

/**
 * 详情页的点击事件listener
 */
public interface AttendDetailClickListener {
    void onDateClick(String position);

    void onStatusClick(String status);

    void onNoteClick(String note);
}
