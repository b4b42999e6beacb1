/*
 * Binds a BaseFirstPageSummary to a first-page summary card in the same pattern as
 * FirstPageItemHolder: header first, then either an expanded waiting state or a collapsed state
 * with texts, bar chart, idle-employee line and trend arrow. setItem must run before bindContent
 * because every step reads the item. Unlike the item holder, the chart and the idle line are bound
 * only when barScrollView and noWorkText are non-null.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.PreferenceUtil;

/**
 * 汇总vo的ItemView
 */

public class FirstPageSummaryHolder extends FirstPageCard {

    private static final String TAG = FirstPageSummaryHolder.class
            .getSimpleName();

    /**
     * Set by setItem; bindContent and getCardType both dereference it.
     */
    private BaseFirstPageSummary item;

    @Override
    public ServerRestChecker getHost() {
        return bindClickListeners();
    }

    public BaseFirstPageSummary bindClickListeners() {
        return item;
    }

    public void setItem(BaseFirstPageSummary item) {
        this.item = item;
    }

    @Override
    public int getCardType() {
        return item.getType();
    }

    @Override
    public void bindContent() {
        if (view == null) {
            return;
        }
        bindHeader();

        // Flagged host: expand and show the waiting tip only; all value fields keep their previous
        // contents.
        if (isHostFlagged()) {
            setViewExpanded(true);
            showWaiting();
        } else {
            setViewExpanded(false);
            showStatus();
            ((TextView) view.findViewById(R.id.firstpage_line_chart_righttext))
                    .setText(item.getRightText());
            ((TextView) view.findViewById(R.id.firstpage_line_chart_leftText1))
                    .setText(item.getLeftTopText());
            ((TextView) view.findViewById(R.id.firstpage_line_chart_leftText2))
                    .setText(item.getLeftBottomText());
            final TextView rightNumber = (TextView) view
                    .findViewById(R.id.firstpage_line_chart_rightnumber);
            rightNumber.setTextColor(item.getAccentColor());
            rightNumber.setText(item.getRightNumber());

            // The chart is bound only when both the bar view and the chart data are non-null.
            if(barScrollView != null) {
                ChartData chart = item.getChart();
                if (chart != null) {
                    barScrollView.setChartData(chart, 0);
                }
            }

            // The idle line is updated only when noWorkText exists; an empty idle text hides
            // ll_idle_root, otherwise the root is shown and the text is the wuzhixing_ string
            // followed by the names, e.g. "A, B" appended after that prefix.
            if(noWorkText != null) {
                View idle = view.findViewById(R.id.ll_idle_root);
                String text = item.getIdleText();
                if (TextUtils.isEmpty(text)) {
                    if (idle != null) {
                        idle.setVisibility(View.GONE);
                    }
                } else {
                    idle.setVisibility(View.VISIBLE);
                    noWorkText.setText(StringResources.getString(R.string.wuzhixing_) + text);
                }
            }
            ImageView arrow = (ImageView) view.findViewById(R.id.iv_report_firsrpage_updown);
            String arrowValue = item.getArrowState();
            if(TextUtils.isEmpty(arrowValue)) {
                arrow.setVisibility(View.GONE);
            }
            else {
                arrow.setVisibility(View.VISIBLE);
                // Same mapping as the item holder: "1" up, "0" flat, "-1" down; other non-empty
                // values keep the current image.
                if(TextUtils.equals("1",arrowValue)) {
                    arrow.setImageResource(R.drawable.figures_up);
                }
                else if(TextUtils.equals("0",arrowValue)) {
                    arrow.setImageResource(R.drawable.figures_flat);
                }
                else if(TextUtils.equals("-1",arrowValue)) {
                    arrow.setImageResource(R.drawable.figures_down);
                }
            }
        }
    }

    private void showWaiting() {
        ImageView newFlag = (ImageView) (view.findViewById(R.id.iv_new_subitem));
        // The new badge appears only for type 6 cards while the summary flag preference is on;
        // ProjectReportItem, whose type is 11, does not get it here.
        if (6 == getCardType() && PreferenceUtil.isNewSummaryFlagOn()) {
            newFlag.setVisibility(View.VISIBLE);
        } else {
            newFlag.setVisibility(View.GONE);
        }
        TextView tv = (TextView) (view.findViewById(R.id.tv_openview_top_status));
        // INVISIBLE keeps the status line's space while the tip moves to tv_waiting_tip.
        tv.setVisibility(View.INVISIBLE);
        tv = (TextView) (view.findViewById(R.id.tv_waiting_tip));
        tv.setText(item.getWaitingTip());
    }

    private void showStatus() {
        ImageView newFlag = (ImageView) (view.findViewById(R.id.iv_new_subitem));
        if (6 == getCardType() && PreferenceUtil.isNewSummaryFlagOn()) {
            newFlag.setVisibility(View.VISIBLE);
        } else {
            newFlag.setVisibility(View.GONE);
        }
        TextView tv = (TextView) (view.findViewById(R.id.tv_openview_top_status));
        // getWaitingTip, which for a BaseFirstPageSummary returns leftTopText, fills the now
        // visible status line.
        tv.setVisibility(View.VISIBLE);
        tv.setText(item.getWaitingTip());
    }

    private void bindHeader() {
        view.findViewById(R.id.tvImg)
                .setBackgroundResource(item.getIconRes());
        TextView titleTextView = (TextView) (view.findViewById(R.id.firstpage_line_chart_title));
        titleTextView.setText(item.getTitle());
    }

}
