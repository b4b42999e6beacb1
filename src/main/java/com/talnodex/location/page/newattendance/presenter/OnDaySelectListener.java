/*
 * Callback for choosing a day by its index in a list.
 */
package com.talnodex.location.page.newattendance.presenter;

public interface OnDaySelectListener {
    void onSelect(int position);
}
