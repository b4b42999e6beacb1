/*
 * Supplies the concrete footer for LoadMoreListView, inflated from xlistview_footer: a progress
 * bar and a hint line switched between loading, normal and no-more states. Tapping the footer
 * shows the loading state and calls onLoadMore, the same steps a load triggered by scrolling
 * takes.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class ClassicLoadMoreListView extends LoadMoreListView {
    /**
     * Both views are assigned in createFooterView, which runs from the superclass constructor
     * before this class's own field setup. They must keep no initializer, or the values assigned
     * there would be overwritten with null.
     */
    private View progressBar;
    private TextView hintTextView;

    public ClassicLoadMoreListView(Context context) {
        super(context);
    }

    public ClassicLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View createFooterView() {
        LinearLayout layout = null;
        try {
            // Inflated with no parent, so layout attributes on the root of xlistview_footer are
            // not applied.
            layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, null);
            progressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
            hintTextView = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showLoadingFooter();
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                }
            });
        } catch (Exception e) {
            // If inflation throws, null is returned, and the base class then turns hasMore off.
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void showLoadingFooter() {
        // Each show method uses both views directly, so it needs createFooterView to have
        // succeeded. INVISIBLE, rather than GONE, keeps the hidden view's space, so the footer
        // height stays the same between states.
        hintTextView.setText(R.string.xlistview_header_hint_loading);
        hintTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalFooter() {
        hintTextView.setText(R.string.xlistview_footer_hint_normal);
        hintTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNoMoreFooter() {
        hintTextView.setText(R.string.xlistview_footer_hint_nomore);
        hintTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes only the hint text; the next show call replaces it with its own string.
     */
    public void setFooterText(int resId) {
        hintTextView.setText(resId);
    }
}
