/*
 * Abstract data source for a summary card, taking its "0" fallback from TextFallback and
 * implementing ServerRestChecker; subclasses fill the protected fields and the holder reads them
 * through the getters.
 */
package com.talnodex.report.firstpage;

import com.talnodex.report.view.ChartData;

public abstract class BaseFirstPageSummary extends TextFallback implements ServerRestChecker{

    abstract public CharSequence getLeftTopText();


    abstract public CharSequence getLeftBottomText();


    protected String leftTopText;
    protected String leftBottomText;
    protected String rightNumberText;
    protected String rightText;
    protected int type = getAccentColor();
    protected ChartData chart;
    protected String arrowState;
    protected String idleText;

    public String getArrowState() {
        return arrowState;
    }

    public abstract CharSequence getRightText();
    public abstract int getType();
    public abstract int getIconRes();
    public abstract String getTitle();

    /**
     * Returns leftTopText, which ProjectReportItem fills with either the waiting tip or the
     * update-time line.
     */
    public CharSequence getWaitingTip() {
        return leftTopText;
    }
    abstract public CharSequence getRightNumber();

    public ChartData getChart() {
        return chart;
    }


    public String getIdleText() {
        return idleText;
    }

    public abstract int getAccentColor();

}
