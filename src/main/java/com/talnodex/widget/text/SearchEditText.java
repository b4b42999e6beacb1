/*
 * Runs the same delayed search as SearchBar inside the EditText itself. Each text change cancels
 * and reposts one shared Runnable, and the keyboard action cancels it and searches at once. A
 * search reports the trimmed keyword and whether it is empty. The nested OnSearchListener adds
 * nothing to the searchbar interface it extends.
 */
package com.talnodex.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A keyword field that searches after a pause in typing of searchDelayMills (never for
 * Integer.MAX_VALUE) and at once on the keyboard's search key.
 */
public class SearchEditText extends EditText {

    private int searchDelayMills = 500;
    private OnSearchListener onSearchListener;

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the pending search.
     */
    private final Runnable delayedSearch = new Runnable() {
        @Override
        public void run() {
            search(false);
        }
    };

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made with setText also pass through here, so setting text from code
                // schedules a search too.
                removeCallbacks(delayedSearch);
                if (searchDelayMills != Integer.MAX_VALUE) {
                    postDelayed(delayedSearch, searchDelayMills);
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any action id. Returning true marks the action as handled.
                removeCallbacks(delayedSearch);
                search(true);
                return true;
            }
        });
    }

    private void search(boolean byAction) {
        if (onSearchListener != null) {
            String keyword = getText().toString().trim();
            // Trimming means that "   " is reported as "" with keywordCleared true.
            onSearchListener.onSearch(keyword.isEmpty(), byAction, keyword);
        }
    }

    /**
     * Integer.MAX_VALUE turns the delayed search off. A new value applies from the next text
     * change.
     */
    public void setSearchDelayMills(int mills) {
        this.searchDelayMills = mills;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public interface OnSearchListener extends com.talnodex.widget.searchbar.OnSearchListener {
    }
}
