/*
 * Binds one FirstPageData source onto a first-page card view. It binds the header first, then
 * either a waiting state with only the tip, or the full state with the texts, the trend icon and
 * the chart. setData must run before bindContent, getCardType or getHost, because each of them
 * reads data directly. buildChart turns the source's items into a ChartData with labels, value
 * texts, highlight flags and values scaled to 0–1000 against the largest value. It also sets
 * gradient colors picked by the source's type.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirstPageCard2 extends FirstPageCard {
    private FirstPageData data;//该卡上数据来源
    private Activity activity;
    private String tag;
    public FirstPageCard2(String tag) {
        this.tag = tag;
    }

    @Override
    public ServerRestChecker getHost() {
        // The data source also serves as the ServerRestChecker, because FirstPageData extends that
        // interface.
        return data;
    }

    public void setData(FirstPageData data) {
        this.data = data;
    }

    @Override
    public int getCardType() {
        return data.getType();
    }

    @Override
    public void bindContent() {
        // Does nothing while no view exists.
        if (null != view) {
            bindHeader();
            // When flagged, the view is expanded and shows only the waiting tip. Otherwise it is
            // collapsed and every text, the chart and the icon are filled.
            if (isHostFlagged()) {
                setViewExpanded(true);
                showWaitingState();
            } else {
                setViewExpanded(false);
                showStatusState();

                ((TextView)view.findViewById(R.id.firstpage_line_chart_leftText1)).setText(data.getLeftText1());
                ((TextView)view.findViewById(R.id.firstpage_line_chart_leftText2)).setText(data.getLeftText2());
                TextView rightNumberText = (TextView)view.findViewById(R.id.firstpage_line_chart_rightnumber);
                rightNumberText.setTextColor(data.getNumberColor());
                rightNumberText.setText(data.getRightNumber());
                ((TextView)view.findViewById(R.id.firstpage_line_chart_righttext)).setText(data.getRightText());

                ChartData chartData = buildChart();
                barScrollView.setChartData(chartData, 0);

                /**
                 * 顶部的icon
                 **/
                ImageView ivUpDown= (ImageView) view.findViewById(R.id.iv_report_firsrpage_updown);
                // An empty or null trend hides the icon. "1", "0" and "-1" each set an image. Any
                // other non-empty value leaves the icon visible with whatever image it already
                // had.
                String trend=data.getTrend();
                if(TextUtils.isEmpty(trend)==true){//null//空字段
                    ivUpDown.setVisibility(View.GONE);
                }else{//有数据
                    ivUpDown.setVisibility(View.VISIBLE);
                    if(TextUtils.equals("1",trend)==true){//上升
                        ivUpDown.setImageResource(R.drawable.figures_up);
                    }else if(TextUtils.equals("0",trend)==true){//平
                        ivUpDown.setImageResource(R.drawable.figures_flat);
                    }else if(TextUtils.equals("-1",trend)==true){//下降
                        ivUpDown.setImageResource(R.drawable.figures_down);
                    }
                }
            }
        }
    }

    private ChartData buildChart() {
        // The list may be null, and the isEmpty check then leaves labels, texts and flags empty.
        List<FirstPageData.FirstPageItem> list = data.getItems();

        ChartData chartData = new ChartData(true);

        chartData.setValueColor(data.getNumberColor());
        chartData.setShowLabel(data.isShowLabel());

        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> numbers = new ArrayList<String>();
        ValueFormatter formatter = data.getValueFormatter();
        // With a null formatter the ChartData keeps its own default, which the value formatting
        // below reads back through getValueFormatter.
        if (null != formatter) {
            chartData.setValueFormatter(formatter);
        }

        ArrayList<Boolean> flagList = new ArrayList<Boolean>();
        ArrayList<Float> sizeList = new ArrayList<Float>();
        if (!CollectionUtils.isEmpty(list)) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                FirstPageData.FirstPageItem item = list.get(i);
                titles.add(item.label);
                // Types 5, 7 and 10 show each item's raw text. The others format the float value,
                // e.g. text "90" stays "90" instead of "90.0".
                if(5 == data.getType() || 7 == data.getType() || 10 == data.getType()) {
                    numbers.add(item.text);
                } else {
                    numbers.add(chartData.getValueFormatter().format(item.value));
                }
                sizeList.add(item.value);
                // A highlight marks the previous point. At this step flagList holds exactly i
                // entries, so set(i - 1) is in range and false is appended for the current point.
                // For example, a highlight at index 2 gives [false, true, false]. A highlight at
                // index 0 is ignored.
                if (item.highlight && i > 0) {
                    flagList.set(i - 1, true);
                    flagList.add(false);
                } else {
                    flagList.add(false);
                }
            }
        }

        chartData.setLabels(titles);
        chartData.setValueTexts(numbers);
        chartData.setHighlights(flagList);

        if (sizeList.size() > 0) {
            ArrayList<Integer> resultSizeList = new ArrayList<Integer>();
            // Each value is divided by the largest value and truncated to an int out of 1000.
            // Values 50, 80 and 100 give 500, 800 and 1000.
            Float max = Collections.max(sizeList);
            for (Float item: sizeList) {
                resultSizeList.add((int) ((double) item / max * 1000.0));
            }
            chartData.setScaledValues(resultSizeList);
        }

        // Any other type keeps 0 here, which yields a translucent black gradient below.
        int lineColor = 0;
        int areaColor = 0;

        if (3 == data.getType() || 7 == data.getType()) {
            lineColor = StringResources.getColor(R.color._3fd9ec);
            areaColor = StringResources.getColor(R.color._2bb5e7);
        } else if (1 == data.getType()) {
            lineColor = StringResources.getColor(R.color.ffc646);
            areaColor = StringResources.getColor(R.color.fb9b27);

        } else if (10 == data.getType() || 2 == data.getType()){
            lineColor = StringResources.getColor(R.color._24d08a);
            areaColor = StringResources.getColor(R.color._1db299);
        }


        // Alpha 76 of 255 (about 30 %) keeps the RGB of each color. The gradient starts from the
        // area color and ends at the line color.
        chartData.setStartColor(Color.argb(76, Color.red(areaColor), Color.green(areaColor), Color.blue(areaColor)));
        chartData.setEndColor(Color.argb(76, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
        // The labels are opaque gray for every type.
        chartData.setLabelColor(0xff999999);
        return chartData;
    }

    public void setActivity(Activity activity){
        this.activity=activity;
    }


    private void showWaitingState(){
        ImageView iv_newSubItem = (ImageView) view.findViewById(R.id.iv_new_subitem);
        //默认type7和type10的是否有新增项目的
        boolean canShowNewAttention = 7 == getCardType() && PreferenceUtil.shouldShowNewTagForType7()
                || 10 == getCardType() && PreferenceUtil.shouldShowNewTagForType10();
        if (canShowNewAttention) {
            iv_newSubItem.setVisibility(View.VISIBLE);
        } else {
            iv_newSubItem.setVisibility(View.GONE);
        }

        ((TextView)view.findViewById(R.id.tv_openview_top_status)).setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.tv_waiting_tip)).setText(data.getTip());
    }

    private void showStatusState(){
        ImageView iv_newSubItem = (ImageView) view.findViewById(R.id.iv_new_subitem);
        //默认type7和type10的是否有新增项目的
        boolean canShowNewAttention = 7 == getCardType() && PreferenceUtil.shouldShowNewTagForType7()
                || 10 == getCardType() && PreferenceUtil.shouldShowNewTagForType10();
        if (canShowNewAttention) {
            iv_newSubItem.setVisibility(View.VISIBLE);
        } else {
            iv_newSubItem.setVisibility(View.GONE);
        }
        TextView tvTopStatus = (TextView)view.findViewById(R.id.tv_openview_top_status);
        // In the full state the same tip is shown in the top status view.
        tvTopStatus.setVisibility(View.VISIBLE);
        tvTopStatus.setText(data.getTip());
    }

    private void bindHeader(){
        // The header is bound in both states.
        view.findViewById(R.id.tvImg).setBackgroundResource(data.getBackgroundRes());
        ((TextView) view.findViewById(R.id.firstpage_line_chart_title)).setText(data.getTitle());
    }
}
