/*
 * Given SearchBar's untrimmed field text after every change to it.
 */
package com.talnodex.widget.searchbar;

public interface OnKeywordChangedListener {
    void onKeywordChanged(String keyword);
}
