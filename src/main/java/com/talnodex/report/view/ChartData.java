package com.talnodex.report.view;

import java.util.ArrayList;

/**
 * Holds chart inputs. Lists are stored and returned by reference, so changes made by the caller
 * show through.
 */
public class ChartData {

    private ArrayList<String>  titles;
    private ArrayList<String>  labels;
    private ArrayList<Integer> colors;
    private ArrayList<Float> floatValues;
    private ArrayList<ChartBarItem> ranges;
    /**
     * Range and step default to 0 until set.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int stepValue = 0;
    private int gridSize;
    private int pointSize;
    private ArrayList<Boolean> flags;
    private boolean vertical = false;
    private int level;
    private boolean animated;
    /**
     * The formatter stays null unless it is set.
     */
    private ValueFormatter formatter;


    public int getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    public int getMinValue() {
        return minValue;
    }
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
    public int getStepValue() {
        return stepValue;
    }
    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }
    public int getGridSize() {
        return gridSize;
    }
    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }
    public int getPointSize() {
        return pointSize;
    }
    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }
    public ArrayList<Float> getFloatValues() {
        return floatValues;
    }
    public void setFloatValues(ArrayList<Float> floatValues) {
        this.floatValues = floatValues;
    }
    /**
     * The orientation is fixed here, and there is no setter for it.
     */
    public ChartData(boolean ver)
    {
    	vertical = ver;
    }
    public ArrayList<Integer> getColors() {
        return colors;
    }
    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }
    public ArrayList<String> getLabels() {
        return labels;
    }
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
    public ArrayList<String> getTitles() {
        return titles;
    }
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }
    public boolean getVertical() {
        return vertical;
    }
	public ArrayList<Boolean> getFlags() {
		return flags;
	}
	public void setFlags(ArrayList<Boolean> flags) {
		this.flags = flags;
	}
	public void setLevel(int level) {
	    this.level = level;
    }
	public int getLevel() {
		return level;
	}
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
    public boolean getAnimated() {
        return animated;
    }
    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
    public ValueFormatter getFormatter() {
        return formatter;
    }
    
    public ArrayList<ChartBarItem> getRanges() {
        return ranges;
    }
    public void setRanges(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }
}
