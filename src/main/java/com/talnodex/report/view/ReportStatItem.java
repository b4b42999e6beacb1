/*
 * Holds one named value segment for a stacked bar, with a solid colour and an optional gradient
 * pair. With the three-argument constructor both gradient colours stay 0 and showValue stays true.
 * StackBarViewII uses the gradient only when both ends are nonzero, and appends the value to the
 * name only when showValue is true.
 */
package com.talnodex.report.view;

public class ReportStatItem {
    private String name;
    private int value;
    private int color;

    //渐变开始色
    private int gradientStart;

    //渐变结束色
    private int gradientEnd;

    private boolean showValue = true;


    public int getGradientStart() {
        return gradientStart;
    }

    public int getGradientEnd() {
        return gradientEnd;
    }



    public ReportStatItem(String name, int value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public ReportStatItem(String name, int value, int color, int gradientStart, int gradientEnd,
            boolean showValue) {
        this.name = name;
        this.value = value;
        this.color = color;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.showValue = showValue;

    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public boolean getShowValue() {
        return showValue;
    }
}
