/*
 * Describes one pie slice and animates its angles: percent becomes a sweep angle, and the slice
 * keeps a current and a target start and end angle. The package-private copy constructors take the
 * target range from another entry's current range and begin at a given range with zero sweep.
 * animate then moves both ends toward their targets in steps of animStep degrees until isFinished,
 * while extendBy, setCurrentEnd and finishAnimation move only the end and never past targetEnd.
 * getPercentText turns the current sweep back into a rounded percent.
 */
package com.talnodex.report.view;

import java.math.BigDecimal;

public class PieChartEntry {
    /**百分比*/
    private float percent;
    /**扫描角度*/
    private float sweepAngle;
    /**显示文本*/
    private String label;
    /**颜色索引*/
    private int colorIndex;
    /**是否被选中*/
    private boolean selected;
    /**最终起始与终点位置*/
    private float targetStart;
    private float targetEnd;
    /**当前起始与终点位置*/
    private float currentStart;
    private float currentEnd;

    /**扩展步骤*/
    int animStep = 5;

    /**
     * percent stays 0 and selected stays false in this form.
     */
    PieChartEntry(float start, float end, PieChartEntry entry) {
        currentStart = start;
        currentEnd = end;
        targetStart = entry.getCurrentStart();
        targetEnd = entry.getCurrentEnd();
        sweepAngle = 0;
        label = entry.getLabel();
        colorIndex = entry.getColorIndex();
    }
    PieChartEntry(float start, float end, PieChartEntry entry, boolean selected) {
        currentStart = start;
        currentEnd = end;
        targetStart = entry.getCurrentStart();
        targetEnd = entry.getCurrentEnd();
        sweepAngle = 0;
        label = entry.getLabel();
        colorIndex = entry.getColorIndex();
        this.selected = selected;
    }

    /**
     * 构造函数
     * @param percent 百分比
     * @param label 文本
     * @param colorIndex 颜色索引
     */
    public PieChartEntry(float percent, String label, int colorIndex) {
        this.percent = percent;
        // For example, percent 25 gives 360 * 25 / 100 = 90 degrees.
        this.sweepAngle = 360 * percent / 100f;
        this.label = label;
        this.colorIndex = colorIndex;
    }
    public PieChartEntry(float percent, String label, int colorIndex, boolean selected) {
        this.percent = percent;
        this.sweepAngle = 360 * percent / 100f;
        this.label = label;
        this.colorIndex = colorIndex;
        this.selected = selected;
    }
    public PieChartEntry(float percent, int colorIndex) {
        this(percent, null, colorIndex);
    }
    public PieChartEntry(float percent, int colorIndex, boolean selected) {
        this(percent, null, colorIndex, selected);
    }

    /**
     * 想当于变量初始化
     * @param start 当前起始位置
     * @param end 当前结束位置
     */
    void setRange(float start, float end) {
        currentStart = start;
        currentEnd = end;
    }

    boolean hasColor() {
        // Colour index 0 counts as no colour.
        return colorIndex != 0;
    }

    boolean isFinished() {
        // Exact float equality is reached because approach snaps a value onto its target once it
        // is within one step.
        return currentStart == targetStart && currentEnd == targetEnd;
    }

    /**
     * 每一步的动画，起止位置向目标位置逼近一步
     */
    void animate() {
        // Start and end step independently, so the sweep can widen or narrow as each end reaches
        // its own target.
        currentStart = approach(currentStart, targetStart, animStep);
        currentEnd = approach(currentEnd, targetEnd, animStep);

        sweepAngle = currentEnd - currentStart;
    }

    /**
     * 根据当前的扫描角度，动态计算百分比
     * @return 返回显示字符串
     */
    String getPercentText() {
        // String.valueOf passes the float's printed digits rather than its binary expansion; a
        // sweep of 90 gives 25.0, shown as "25%".
        BigDecimal percent = new BigDecimal(String.valueOf(sweepAngle / 360 * 100));
        return percent.setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public String getLabel() {
        return label;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public float getCurrentStart() {
        return currentStart;
    }

    public float getCurrentEnd() {
        return currentEnd;
    }


    private float approach(float current, float target, int step) {
        if (current < target) {
            current += step;
        } else if (current > target) {
            current -= step;
        }
        // With step 5, moving from 0 toward 12 gives 5 on the first call; the second gives 10,
        // which lies within 5 of 12, so it snaps to 12 and two calls finish.
        if (Math.abs(target - current) < step) {
            current = target;
        }
        return current;
    }

    public float getTargetSpan() {
        return targetEnd - targetStart;
    }

    public void extendBy(float delta) {
        // delta is measured from currentStart, not from the current end, so repeated calls with a
        // growing delta set the end absolutely; for example, start 30, target end 120 and delta
        // 100 give 120.
        currentEnd = (currentStart + delta > targetEnd) ? targetEnd : currentStart + delta;
        sweepAngle = currentEnd - currentStart;
    }

    public void setCurrentEnd(float currentEnd) {
        // Keeps currentEnd between currentStart and targetEnd, so the sweep is never negative.
        if (currentEnd <= currentStart) {
            this.currentEnd = currentStart;
            this.sweepAngle = 0;
        } else {
            this.currentEnd = currentEnd > targetEnd ? targetEnd : currentEnd;
            this.sweepAngle = this.currentEnd - this.currentStart;
        }
    }

    public void finishAnimation() {
        // Moves only the end; currentStart stays where it is.
        currentEnd = targetEnd;
        sweepAngle = currentEnd - currentStart;
    }



    //getter setter ---------
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getTargetStart() {
        return targetStart;
    }

    public float getTargetEnd() {
        return targetEnd;
    }
}
