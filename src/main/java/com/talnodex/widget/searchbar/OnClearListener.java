/*
 * Told by SearchBar after its clear button has emptied the keyword.
 */
package com.talnodex.widget.searchbar;

public interface OnClearListener {
    void onClear();
}
