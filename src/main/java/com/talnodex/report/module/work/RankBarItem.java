/*
 * Mutable holder for one ranked bar row: label, value text, ratio, checked flag, mark and three
 * colours. Only the label, value text, ratio, mark and the bar and background colours are read by
 * the shown rank bar conversion.
 */
package com.talnodex.report.module.work;

public class RankBarItem {

    private String label;
    private String valueText;
    /**
     * This becomes the bar's first value in the visit rank conversion.
     */
    private float ratio;
    private boolean checked;
    /**
     * This becomes the bar's marker position.
     */
    private int mark;
    private int textColor;
    /**
     * The bar colour becomes the first colour of the converted bar and the background colour the
     * second.
     */
    private int barColor;
    private int barBgColor;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public void setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
    }
}
