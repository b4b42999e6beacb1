/*
 * Builds a back button, a keyword field and a clear button in code and ties them to three
 * listeners. Each text change shows or hides the clear button, reports the raw text, and restarts
 * one pending delayed search. The keyboard action cancels that pending search and searches at once
 * with byAction true. Every search passes the trimmed keyword and whether it is empty. The clear
 * button empties the field and cancels the search this schedules before telling OnClearListener.
 */
package com.talnodex.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * A back button, a keyword field and a clear button. Typing reports the keyword at once and
 * searches after a pause of searchDelayMills; the keyboard's search key searches at once.
 */
public class SearchBar extends LinearLayout {

    private final ImageView backView;
    private final EditText keywordView;
    private final ImageView clearView;
    /**
     * Milliseconds of pause after a change before searching. Integer.MAX_VALUE turns the delayed
     * search off, leaving only the keyboard action.
     */
    private int searchDelayMills = 500;
    private OnSearchListener onSearchListener;
    private OnKeywordChangedListener onKeywordChangedListener;
    private OnClearListener onClearListener;

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the pending search. Typing "abc"
     * quickly ends in a single search for "abc".
     */
    private final Runnable delayedSearch = new Runnable() {
        @Override
        public void run() {
            search(false);
        }
    };

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.title_back);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        keywordView = new EditText(context);
        keywordView.setSingleLine(true);
        keywordView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the field whatever width the two buttons leave.
        addView(keywordView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.delete_state);
        clearView.setVisibility(GONE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Visibility follows the untrimmed length, so a keyword of only spaces still shows
                // the clear button, though a search reports it as empty.
                clearView.setVisibility(keyword.length() > 0 ? VISIBLE : GONE);
                if (onKeywordChangedListener != null) {
                    onKeywordChangedListener.onKeywordChanged(keyword);
                }
                // Cancelling before reposting means that only the last change within the delay
                // leads to a search.
                removeCallbacks(delayedSearch);
                if (searchDelayMills != Integer.MAX_VALUE) {
                    postDelayed(delayedSearch, searchDelayMills);
                }
            }
        });
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any action id. Returning true marks the action as handled.
                removeCallbacks(delayedSearch);
                search(true);
                return true;
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText runs afterTextChanged, which posts a delayed search. Removing the
                // callback after this call, not before, is what keeps clearing from also
                // triggering a search.
                keywordView.setText("");
                removeCallbacks(delayedSearch);
                if (onClearListener != null) {
                    onClearListener.onClear();
                }
            }
        });
    }

    private void search(boolean byAction) {
        if (onSearchListener != null) {
            String keyword = getKeyword();
            // Trimming means a keyword of "  " is reported as "" with keywordCleared true.
            onSearchListener.onSearch(keyword.isEmpty(), byAction, keyword);
        }
    }

    public String getKeyword() {
        return keywordView.getText().toString().trim();
    }

    public void setKeyword(String keyword) {
        keywordView.setText(keyword);
        // setText also goes through the watcher, so setting a keyword reports it and schedules a
        // delayed search just as typing would. The cursor is then moved to the end.
        keywordView.setSelection(keywordView.length());
    }

    /**
     * Applies from the next text change. A search already posted keeps its old delay.
     */
    public void setSearchDelayMills(int mills) {
        this.searchDelayMills = mills;
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public void setOnKeywordChangedListener(OnKeywordChangedListener listener) {
        this.onKeywordChangedListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
    }
}
