/*
 * Binds the location-trajectory staff card from a TrackRouteModel. The title is always set. When
 * isHostFlagged() is true the card expands and shows only the waiting summary and badge. Otherwise
 * it collapses and shows the summary as status, an empty view when every count is zero, a 132dp
 * bar chart, two count lines, a highlighted right-hand number, the new badge and a trend icon.
 * setDataModel must be called before bindContent, because the bind steps read dataModel directly.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.PreferenceUtil;

/**
 * Description :员工定位轨迹卡片绑定类
 */

public class TrackRouteBinder extends FirstPageCard {

    private TrackRouteModel dataModel;
    /**
     * Looked up again on every bind. The ViewStub is inflated only on the first bind that needs
     * it.
     */
    private View emptyView; //无数据空白视图

    public TrackRouteBinder() {
        super();
    }

    @Override
    public ServerRestChecker getHost() {
        return bindClickListeners();
    }

    public TrackRouteModel bindClickListeners() {
        return dataModel;
    }

    public void setDataModel(TrackRouteModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public int getCardType() {
        return 13;
    }

    @Override
    public void bindContent() {
        if (view == null) {
            return;
        }

        //标题
        bindTitle();

        //等待轮询
        if (isHostFlagged()) {
            // In the flagged state only the waiting layout is filled, and the chart, counts and
            // trend icon are left untouched.
            setViewExpanded(true);  //展开

            bindWaitingState();
            return;
        } else {
            setViewExpanded(false); //收缩
        }

        //常态
        bindNormalState();

        emptyView = view.findViewById(R.id.location_empty);
        // isValid is true when all six trajectory counts parsed as zero.
        if (dataModel.isValid()) {  //全为0
            if (emptyView == null) {
                // The stub is inflated only when no location_empty view was found, and the result
                // is then made visible.
                View view = this.view.findViewById(R.id.stub_location_empty);
                if (view instanceof ViewStub) {
                    emptyView = ((ViewStub) view).inflate();
                }
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        //柱状图高度
        RelativeLayout.LayoutParams layoutParams_redChart = (RelativeLayout.LayoutParams) barScrollView.getLayoutParams();
        // The chart is taller here than on the geofence card, 132dp, to fit its three bars.
        layoutParams_redChart.height = DensityUtils.dp2px(SOSApplication.getAppContext(), 132);
        barScrollView.setLayoutParams(layoutParams_redChart);

        ChartData bindChartData = dataModel.getChartView();
        // A null chart means the model has not yet received data, so the previous chart content
        // stays.
        if (bindChartData != null) {
            barScrollView.setChartData(bindChartData, 0);
        }

        TextView unseenTextView = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText1);
        unseenTextView.setText(dataModel.getUnseenText());

        TextView lostTextView = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText2);
        lostTextView.setText(dataModel.getLostText());

        TextView orderNumTextView = (TextView) view.findViewById(R.id.firstpage_line_chart_rightnumber);
        // Uses the same accent colour that the model applies inside its count spans.
        orderNumTextView.setTextColor(dataModel.getChartColor());
        orderNumTextView.setText(dataModel.getOnlineText());

        TextView orderTextView = (TextView) view.findViewById(R.id.firstpage_line_chart_righttext);
        orderTextView.setText(StringResources.getString(R.string.shilianyuangong));

        ImageView newView = (ImageView) view.findViewById(R.id.iv_new_subitem);
        // bindNormalState already set this badge from the same preference, so this repeats the
        // same result.
        if (getCardType() == 13 && PreferenceUtil.isTrajectoryReportNew()) {  //员工定位轨迹
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_report_firsrpage_updown);
        String title = dataModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // A trend of "1", "0" or "-1" picks the up, flat or down icon. An empty trend hides
            // the icon, and any other value shows it with its previous drawable.
            if (TextUtils.equals("1", title)) {
                //图片升
                imageView.setImageResource(R.drawable.figures_up);
            } else if (TextUtils.equals("0", title)) {
                //图片平
                imageView.setImageResource(R.drawable.figures_flat);
            } else if (TextUtils.equals("-1", title)) {
                //图片降
                imageView.setImageResource(R.drawable.figures_down);
            }
        }
    }

    private void bindWaitingState() {
        ImageView newView = (ImageView) view.findViewById(R.id.iv_new_subitem);
        // In this class getCardType always returns 13, so the trajectory preference alone controls
        // the badge.
        if (getCardType() == 13 && PreferenceUtil.isTrajectoryReportNew()) {  //员工定位轨迹
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.GONE);
        }

        TextView content = (TextView) view.findViewById(R.id.tv_openview_top_status);
        // INVISIBLE keeps the status line's layout space while the summary is shown in the
        // waiting-tip view.
        content.setVisibility(View.INVISIBLE);
        TextView content2 = (TextView) view.findViewById(R.id.tv_waiting_tip);
        content2.setText(dataModel.getSummaryText());
    }

    private void bindNormalState() {
        ImageView newView = (ImageView) view.findViewById(R.id.iv_new_subitem);
        if (getCardType() == 13 && PreferenceUtil.isTrajectoryReportNew()) {  //员工定位轨迹
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.GONE);
        }

        TextView content = (TextView) view.findViewById(R.id.tv_openview_top_status);
        content.setVisibility(View.VISIBLE);
        // The summary is empty when all counts are zero. Otherwise it holds the update time.
        content.setText(dataModel.getSummaryText());
    }

    private void bindTitle() {
        View greenTitle = view.findViewById(R.id.tvImg);
        greenTitle.setBackgroundResource(dataModel.getBackgroundRes());

        TextView textView = (TextView) view.findViewById(R.id.firstpage_line_chart_title);
        textView.setText(StringResources.getString(R.string.yuangongdingweiguiji));
    }
}
