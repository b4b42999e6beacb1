/*
 * Binds a BaseFirstPageItem to a first-page card view. setItem must be called before bindContent,
 * since getCardType and every binding step read the item. bindContent fills the header, then
 * either expands the card into a waiting state or collapses it and fills the texts, the trend
 * arrow and the bar chart. getHost exposes the item as the card's ServerRestChecker host.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.PreferenceUtil;

/**
 * 首页vo的ItemView
 */

public class FirstPageItemHolder extends FirstPageCard {


    /**
     * Set by setItem; it must be non-null before bindContent or getCardType run.
     */
    private BaseFirstPageItem item;

    @Override
    public ServerRestChecker getHost() {
        return bindClickListeners();
    }

    public BaseFirstPageItem bindClickListeners() {
        return item;
    }

    public void setItem(BaseFirstPageItem item) {
        this.item = item;
    }

    @Override
    public int getCardType() {
        return item.getType();
    }

    @Override
    public void bindContent() {
        // With no view there is nothing to bind, so the call does nothing.
        if (view == null) {
            return;
        }
        bindHeader();
        // When the host is flagged the card expands and shows only the waiting tip; the value
        // texts and chart keep whatever they held before.
        if (isHostFlagged()) {
            setViewExpanded(true);
            showWaiting();
        } else {
            setViewExpanded(false);
            showStatus();
            TextView rightText1 = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText1);
            TextView rightText2 = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText2);
            rightText1.setText(item.getLeftTopText());
            rightText2.setText(item.getLeftBottomText());

            TextView rightNumberTxt = (TextView) view.findViewById(R.id.firstpage_line_chart_rightnumber);
            rightNumberTxt.setTextColor(item.getAccentColor());
            rightNumberTxt.setText(item.getRightNumber());
            TextView righttext = (TextView) view.findViewById(R.id.firstpage_line_chart_righttext);
            righttext.setText(item.getRightText());
            ImageView arrow = (ImageView) view.findViewById(R.id.iv_report_firsrpage_updown);

            String arrowStateStr = item.getArrowState();
            if(!TextUtils.isEmpty(arrowStateStr)){
                arrow.setVisibility(View.VISIBLE);
                // Maps "1" to up, "0" to flat and "-1" to down; any other non-empty value keeps
                // the arrow visible with whatever image it already had.
                if(TextUtils.equals("1",arrowStateStr)) {
                    arrow.setImageResource(R.drawable.figures_up);
                }
                else if(TextUtils.equals("0",arrowStateStr)) {
                    arrow.setImageResource(R.drawable.figures_flat);
                }
                else if(TextUtils.equals("-1",arrowStateStr)) {
                    arrow.setImageResource(R.drawable.figures_down);
                }
            }else {
                arrow.setVisibility(View.GONE);
            }

            ChartData chart = item.getChart();
            // A null chart leaves the bar view's previous data in place.
            if (chart != null) {
                barScrollView.setChartData(chart, 0);
            }
        }
    }

    private void showWaiting() {
        ImageView newFlag = (ImageView) (view.findViewById(R.id.iv_new_subitem));
        // Only cards whose type is 11 show the new badge, and only while the project flag
        // preference is on.
        if (11 == getCardType() && PreferenceUtil.isNewProjectFlagOn()) {
            newFlag.setVisibility(View.VISIBLE);
        } else {
            newFlag.setVisibility(View.GONE);
        }

        TextView tv = (TextView) (view.findViewById(R.id.tv_openview_top_status));
        // INVISIBLE rather than GONE keeps the status line's space in the layout.
        tv.setVisibility(View.INVISIBLE);
        tv = (TextView) (view.findViewById(R.id.tv_waiting_tip));
        tv.setText(item.getWaitingTip());
    }

    private void showStatus() {
        ImageView newFlag = (ImageView) (view.findViewById(R.id.iv_new_subitem));
        if (11 == getCardType() && PreferenceUtil.isNewProjectFlagOn()) {
            newFlag.setVisibility(View.VISIBLE);
        } else {
            newFlag.setVisibility(View.GONE);
        }

        TextView tv = (TextView) (view.findViewById(R.id.tv_openview_top_status));
        // The same waiting-tip text fills the visible status line here.
        tv.setVisibility(View.VISIBLE);
        tv.setText(item.getWaitingTip());
    }

    private void bindHeader() {
        view.findViewById(R.id.tvImg).setBackgroundResource(item.getIconRes());
        TextView titleTextView = (TextView) (view.findViewById(R.id.firstpage_line_chart_title));
        titleTextView.setText(item.getTitle());
    }

}
