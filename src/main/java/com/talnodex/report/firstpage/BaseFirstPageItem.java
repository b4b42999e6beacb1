/*
 * Abstract data source for a first-page card: subclasses supply the title, icon, accent color,
 * texts and type, while the protected fields hold state they fill and the base returns the chart,
 * arrow state and waiting tip as stored.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.report.view.ChartData;

public abstract class BaseFirstPageItem implements ServerRestChecker {

    abstract public CharSequence getLeftTopText();


    abstract public CharSequence getLeftBottomText();


    protected String leftTopText;
    protected String leftBottomText;
    protected String leftBottomSuffix;
    protected String rightNumber;
    protected String rightText;
    protected String title;
    protected String subText;
    /**
     * Set from the subclass's getAccentColor() while the base constructor runs, so that override
     * must not depend on subclass fields.
     */
    protected int type = getAccentColor();
    protected String statusText;
    protected String arrowState;

    abstract public String getTitle();

    protected String waitingTip;

    abstract public CharSequence getRightNumber();

    abstract public String getRightText();

    protected ChartData chart;

    public ChartData getChart() {
        return chart;
    }

    public String getArrowState() {
        return arrowState;
    }

    public abstract int getType();

    public String orDefault(String text) {
        if(TextUtils.isEmpty(text)) {
            return "0";
        }
        return text;
    }

    public CharSequence getWaitingTip() {
        return waitingTip;
    }

    public abstract int getAccentColor();

    public abstract int getIconRes();
}
