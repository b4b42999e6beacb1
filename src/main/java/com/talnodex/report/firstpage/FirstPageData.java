/*
 * The contract a first-page card reads its content from: header, texts, colors, chart items, a
 * value formatter, and a numeric type that FirstPageCard2 uses to pick label texts and colors. It
 * also inherits the server-rest check.
 */
package com.talnodex.report.firstpage;

import com.talnodex.report.view.ValueFormatter;

import java.util.List;

public interface FirstPageData extends ServerRestChecker{

    String getTrend();
    /**
     * 底部上报统计情况
     */
    String getTip();

    String getTitle();

    CharSequence getLeftText1();

    CharSequence getLeftText2();

    CharSequence getRightNumber();

    String getRightText();

    int getNumberColor();

    boolean isShowLabel();

    int getBackgroundRes();

    List<FirstPageItem> getItems();

    ValueFormatter getValueFormatter();

    int getType();

    /**
     * One chart point. value drives the bar scaling, text can replace the formatted value, and
     * highlight flags the preceding point.
     */
    class FirstPageItem {
        public boolean highlight;
        public float value;
        public String label;
        public String text;
    }
}
