/*
 * Places a TextView showing a selection in front of a SearchEditText that takes the remaining
 * width. Every setter forwards to one of the two children, and the bar keeps no state of its own.
 * What a tap on the selection does is left to setSelectionOnClickListener.
 */
package com.talnodex.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A selection (such as the city) in front of a search field.
 */
public class SelectionSearchBar extends LinearLayout {

    private final TextView selectionView;
    private final SearchEditText searchView;

    public SelectionSearchBar(Context context) {
        this(context, null);
    }

    public SelectionSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        selectionView = new TextView(context);
        addView(selectionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchView = new SearchEditText(context);
        // Width 0 with weight 1 lets the search field fill whatever the selection text leaves.
        addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSelectionText(String text) {
        selectionView.setText(text);
    }

    public void setSelectionOnClickListener(OnClickListener listener) {
        selectionView.setOnClickListener(listener);
    }

    public void setSearchKeyword(String keyword) {
        // Goes through the field's watcher, so setting a keyword schedules a delayed search as
        // typing would. The next line moves the cursor to the end.
        searchView.setText(keyword);
        searchView.setSelection(searchView.length());
    }

    public void setSearchDelayMills(int mills) {
        // Forwarded as it is, so Integer.MAX_VALUE also turns the delayed search off here.
        searchView.setSearchDelayMills(mills);
    }

    public void setOnSearchListener(SearchEditText.OnSearchListener listener) {
        searchView.setOnSearchListener(listener);
    }
}
