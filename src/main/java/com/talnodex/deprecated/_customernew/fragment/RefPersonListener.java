/*
 * Callbacks for add, more and item taps; item taps pass the row position.
 */
package com.talnodex.deprecated._customernew.fragment;

public interface RefPersonListener {

    void onAddClick();

    void onItemClick(int position);

    void onMoreClick();
}
