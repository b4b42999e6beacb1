/*
 * Stacks the message, a hidden progress bar and a hidden retry text vertically. A tap on the retry
 * text switches to the progress bar and calls the OnRetryListener. The caller ends the wait with
 * setRefreshing(false), which brings the retry text back if refresh is enabled.
 */
package com.talnodex.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * An empty state with a message and, when refresh is enabled, a retry text; a retry shows the
 * progress until setRefreshing(false).
 */
public class RefreshEmptyView extends LinearLayout {

    protected final TextView messageView;
    private final TextView retryView;
    private final ProgressBar progressBar;
    private boolean refreshEnable;
    private OnRetryListener retryListener;

    public RefreshEmptyView(Context context) {
        this(context, null);
    }

    public RefreshEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        retryView = new TextView(context);
        retryView.setGravity(Gravity.CENTER);
        retryView.setText(context.getString(R.string.qingchongshi));
        retryView.setVisibility(GONE);
        // The progress bar is shown before the listener runs, so a listener that finishes at once
        // and calls setRefreshing(false) leaves the retry text visible again.
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRefreshing(true);
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
        addView(retryView);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // During a refresh the retry text stays hidden even when refresh is enabled, so it never
        // shows beside the progress bar.
        retryView.setVisibility(enable && progressBar.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    public void setRefreshListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * When refresh is enabled the retry text is the inverse of the progress bar; when disabled it
     * stays hidden either way.
     */
    public void setRefreshing(boolean refreshing) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        retryView.setVisibility(refreshEnable && !refreshing ? VISIBLE : GONE);
    }

    public interface OnRetryListener {
        void onRetry(View v);
    }
}
