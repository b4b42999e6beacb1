/*
 * Adapts integer ChartData for HistogramView: setMainData converts the values to doubles, computes
 * their maximum and average, copies the labels and bar colors into a HistogramData, and passes it
 * to setData.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class HistogramForChartView extends HistogramView implements ChartDataView {

    public HistogramForChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HistogramForChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMainData(ChartData param) {
        List<Double> newValues = new ArrayList<>();
        // max starts at 1.0, so values that are all 1 or less still give a maximum of 1; for
        // example [0, 0] yields max 1 and average 0.
        double sum = 0.0, max = 1.0, avg = 0.0;
        if (param.getValues() != null) {
            for (Integer value : param.getValues()) {
                newValues.add(Double.valueOf(value));
                sum += value;
                max = Double.compare(max, value) < 0 ?  value  : max;
            }
        }
        // With no values the average stays 0 rather than dividing by zero.
        if (newValues.size() != 0) {
            avg = sum / newValues.size();
        }
        HistogramData histogramData = new HistogramData();
        histogramData.setHeadLabels(param.getHeadLabels());
        histogramData.setBottomLabels(param.getBottomLabels());
        histogramData.setValues(newValues);
        histogramData.setMaxValue(max);
        histogramData.setAvgValue2(avg);
        histogramData.setBarStartColor(param.getBarStartColor());
        histogramData.setBarEndColor(param.getBarEndColor());
        setData(histogramData, false);
    }

    @Override
    public void isSameColorWhenSameHeight() {
    }

}
