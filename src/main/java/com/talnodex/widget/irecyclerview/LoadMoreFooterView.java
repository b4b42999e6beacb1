/*
 * Shows a centred progress bar or a centred end text, never both, according to one of three
 * states. setStatus switches the visibility of the two children, and canLoadMore lets the caller
 * start a new page only while the footer is idle.
 */
package com.talnodex.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * The footer of a list that loads more pages: empty while idle, a progress while loading, and
 * nothing more to load once at the end.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum LoadMoreStatus {
        GONE, LOADING, THE_END
    }

    private final ProgressBar progressBar;
    private final TextView endView;
    private LoadMoreStatus status = LoadMoreStatus.GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        endView = new TextView(context);
        endView.setText(R.string.meiyougengduoshuju);
        addView(endView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hides both children at once, so a new footer starts idle and empty.
        setStatus(LoadMoreStatus.GONE);
    }

    public void setStatus(LoadMoreStatus status) {
        this.status = status;
        progressBar.setVisibility(status == LoadMoreStatus.LOADING ? VISIBLE : GONE);
        endView.setVisibility(status == LoadMoreStatus.THE_END ? VISIBLE : GONE);
    }

    public LoadMoreStatus getStatus() {
        return status;
    }

    /**
     * Only GONE allows loading. LOADING and THE_END both refuse, so a second request can't start
     * during a load and none starts after the end.
     */
    public boolean canLoadMore() {
        return status == LoadMoreStatus.GONE;
    }
}
