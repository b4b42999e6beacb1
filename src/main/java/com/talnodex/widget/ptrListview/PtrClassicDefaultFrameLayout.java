/*
 * Pull-to-refresh frame with a classic header: an arrow that flips, a progress bar, two hint texts
 * and a last-refresh time. createHeaderView inflates the header and keeps references to its views,
 * and the onUI callbacks then switch those views between states. The state texts come from
 * titleTexts: index 0 is shown on reset, 1 when isPullToRefresh is false during a position change,
 * 2 on refresh begin and 3 on completion.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.Date;

public class PtrClassicDefaultFrameLayout extends PtrClassicFrameLayout {

    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private AnimationDrawable progressAnimation;
    private RelativeLayout headerContent;
    private TextView refreshHint;
    private TextView readyHint;
    private LinearLayout timeTitleLayout;
    private TextView timeTextView;
    /**
     * Needs at least four entries, since the callbacks read indices 0 to 3. Set before the header
     * is built, it replaces the defaults everywhere; set afterwards, it affects only later
     * callbacks, not the text already shown.
     */
    private String[] titleTexts;

    public PtrClassicDefaultFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicDefaultFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicDefaultFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitleTexts(String[] titleTexts) {
        this.titleTexts = titleTexts;
    }

    /**
     * Every field the callbacks and setters below use is assigned here, so none of them may run
     * before the header is created.
     */
    @Override
    public View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, null);
        headerContent = (RelativeLayout) view.findViewById(R.id.xlistview_header_content);
        refreshHint = (TextView) view.findViewById(R.id.xlistview_header_hint_textview);
        readyHint = (TextView) view.findViewById(R.id.xlistview_header_hint_textview_ready);
        timeTitleLayout = (LinearLayout) view.findViewById(R.id.xlistview_header_time_title);
        timeTextView = (TextView) view.findViewById(R.id.xlistview_header_time);
        arrowImageView = (ImageView) view.findViewById(R.id.xlistview_header_arrow);
        progressBar = (ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);
        // The cast requires the progress bar's indeterminate drawable to be an AnimationDrawable;
        // any other drawable type throws ClassCastException here.
        progressAnimation = ((AnimationDrawable) progressBar.getIndeterminateDrawable());
        if (titleTexts == null) {
            titleTexts = new String[]{StringResources.getString(R.string.xialashuaxin), StringResources.getString(R.string.songkaishuaxin), StringResources.getString(R.string.zhengzaishuaxin___), StringResources.getString(R.string.shuaxinwancheng)};
        }
        refreshHint.setText(titleTexts[0]);
        updateRefreshTime();

        // Rotates the arrow from 0 to -180 degrees around its centre in 250 ms. fillAfter keeps it
        // turned after the animation ends, and flipDownAnimation turns it back in 200 ms.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
        return view;
    }

    /**
     * The argument goes to setBackgroundResource, so it must be a resource id such as a color
     * resource, not a packed ARGB value.
     */
    public void setRefreshBackGroundColor(int color) {
        headerContent.setBackgroundResource(color);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frameLayout) {
        progressBar.setVisibility(View.GONE);
        stopProgressAnimation();
        arrowImageView.setVisibility(View.GONE);
        readyHint.setVisibility(View.INVISIBLE);
        // clearAnimation drops the rotation that fillAfter kept, so the arrow starts unturned the
        // next time.
        arrowImageView.clearAnimation();
        refreshHint.setText(titleTexts[3]);
        refreshHint.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to text 0. readyHint is left as the last callback set it.
     */
    @Override
    public void onUIReset(PtrFrameLayout frameLayout) {
        arrowImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        stopProgressAnimation();
        refreshHint.setVisibility(View.VISIBLE);
        refreshHint.setText(titleTexts[0]);
    }

    /**
     * Leaves only the progress bar visible, with both hints and the arrow hidden. Text 2 is set on
     * the hint while it is hidden.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frameLayout) {
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.GONE);
        readyHint.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        startProgressAnimation();
        refreshHint.setVisibility(View.GONE);
        refreshHint.setText(titleTexts[2]);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frameLayout) {
        // Stamps the current time into the time label each time this callback runs, then starts
        // the progress animation.
        updateRefreshTime();
        progressBar.setVisibility(View.VISIBLE);
        startProgressAnimation();
        refreshHint.setText(titleTexts[3]);
        refreshHint.setVisibility(View.GONE);
    }

    /**
     * When isPullToRefresh is false, the ready hint showing text 1 takes the place of the refresh
     * hint. clearAnimation runs first, so the flip restarts from 0 degrees on every call.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frameLayout) {
        if (!frameLayout.isPullToRefresh()) {
            refreshHint.setVisibility(View.INVISIBLE);
            readyHint.setText(titleTexts[1]);
            readyHint.setVisibility(View.VISIBLE);
        }

        if (arrowImageView != null) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipUpAnimation);
        }
    }

    /**
     * Reverses onUIPositionChange: the refresh hint returns, the ready hint hides, and the arrow
     * turns back with flipDownAnimation.
     */
    @Override
    public void onUIPositionChangeBack(PtrFrameLayout frameLayout) {

        readyHint.setVisibility(View.INVISIBLE);
        refreshHint.setVisibility(View.VISIBLE);

        if (arrowImageView != null) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipDownAnimation);
        }
    }

    /**
     * Formats the current time through DateUtil.formatTime as year-month-day with a 24-hour clock
     * and seconds.
     */
    public void updateRefreshTime() {
        String time = DateUtil.formatTime(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
        timeTextView.setText(time);
    }

    /**
     * Shows the text exactly as given; the next updateRefreshTime overwrites it.
     */
    public void setRefreshTime(String time) {
        timeTextView.setText(time);
    }

    /**
     * Takes a View visibility constant and applies it to the whole time row, title included.
     */
    public void setRefreshTimeVisibility(int visibility) {
        timeTitleLayout.setVisibility(visibility);
    }

    public void autoRefresh() {
        this.refreshMode = 1;
        startRefresh();
    }

    /**
     * progressAnimation is null when the progress bar has no indeterminate drawable, and then both
     * helpers do nothing.
     */
    private void startProgressAnimation() {
        if (progressAnimation != null) {
            progressAnimation.start();
        }
    }

    private void stopProgressAnimation() {
        if (progressAnimation != null) {
            progressAnimation.stop();
        }
    }

    public View getHeaderContent() {
        return headerContent;
    }
}
