/*
 * Adapts one ReportPluginData module to the FirstPageData interface: the constructor converts its
 * points into chart entries once, and the title and label getters read the module directly,
 * falling back to "--" when it is null. It always reports type 5, is never in the server-rest
 * state and formats chart values as truncated integers.
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;

import com.talnodex.report.module.plugin.ReportPluginData;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ModuleReportItem implements FirstPageData {

    private ReportPluginData moduleItem;

    /**
     * Built once in the constructor; stays null when the module is null, so getItems can then
     * return null.
     */
    private List<FirstPageItem> chartEntries;


    public ModuleReportItem(ReportPluginData data) {
        this.moduleItem = data;
        buildChartEntries();
    }

    private void buildChartEntries() {
        if (null == moduleItem) {
            return;
        }
        chartEntries = new ArrayList<>();

        List<ReportPluginData.ChartPoint> dataArr = moduleItem.getData();
        // Each point keeps its raw value string as text and a float parsed by
        // FormatUtils.parseFloatSafe as value, in the module's order.
        for (ReportPluginData.ChartPoint p : dataArr) {
            FirstPageItem entry = new FirstPageItem();
            entry.label = p.getLabel();
            entry.text = p.getValue();
            entry.value = FormatUtils.parseFloatSafe(p.getValue());
            chartEntries.add(entry);
        }
    }

    @Override
    public String getTitle() {
        return moduleItem != null ? moduleItem.getTitle() : "--";
    }

    @Override
    public String getTrend() {
        return null;
    }

    @Override
    public String getTip() {
        return null;
    }

    public String getMonthlyText() {
        return moduleItem != null ? moduleItem.getSubTitle1() : "--";
    }

    public String getRightText2() {
        return moduleItem != null ? moduleItem.getSubTitle2() : "--";
    }

    public String getFooterText() {
        return moduleItem != null ? moduleItem.getRightNumber() : "--";
    }

    @Override
    public CharSequence getLeftText1() {
        return getMonthlyText();
    }

    @Override
    public CharSequence getLeftText2() {
        return getRightText2();
    }

    @Override
    public CharSequence getRightNumber() {
        return getFooterText();
    }

    @Override
    public String getRightText() {
        return moduleItem != null ? moduleItem.getRightDesc() : "--";
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public List<FirstPageItem> getItems() {
        return chartEntries;
    }

    @Override
    public int getNumberColor() {
        // The module's color is prefixed with "#", e.g. "ff0000" becomes "#ff0000";
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Without a
        // module the color is Color.BLUE.
        return moduleItem != null ? Color.parseColor("#" +
                moduleItem.getColor()) : Color.BLUE;
    }

    @Override
    public boolean isShowLabel() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return 0;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return new IntValueFormatter();
    }

    @Override
    public boolean isServerRest() {
        return false;
    }

    private class IntValueFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            // Casting truncates toward zero: 3.9f formats as "3" and -2.7f as "-2".
            return String.valueOf((int) value);
        }
    }
}
