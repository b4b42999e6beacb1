package com.talnodex.report.view;

/**
 * A height in percent of the chart and a colour, with an optional label. The label has no getter
 * and stays null with the two-argument constructor.
 */
public class ChartBarItem {

    private int start, end;
    private String label;

    public ChartBarItem(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public ChartBarItem(int start, int end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    public int getPercentage() {
        return start;
    }

    public int getColor() {
        return end;
    }
}
