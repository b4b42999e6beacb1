/*
 * Callback invoked with the SortItem a user taps in SortFragment.
 */
package com.talnodex.fromcrm.sort;

public interface OnSortSelectedListener {
    void onSortSelected(SortItem item);
}
