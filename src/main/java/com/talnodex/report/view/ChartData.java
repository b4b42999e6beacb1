/*
 * Holds the settings and series for one chart, as the object that ChartDataView.setMainData
 * receives. Nothing is computed here: each setter stores its argument and each getter returns the
 * stored field, so lists are shared with the caller, not copied. Many setters with different names
 * write the same field, so within a group the last call wins; for example setXLabels, setDates and
 * setKeys all replace labels, which getBottomLabels then returns. One raw List holds the numeric
 * series, and the typed getters cast it to whatever element type the caller expects.
 */
package com.talnodex.report.view;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    /**
     * Top texts, written by setTitles, setValueTexts, setBarTexts, setValueLabels and
     * setValueStrings, and read back by getTitles, getTopLabels and getHeadLabels.
     */
    private ArrayList<String>  titles;
    /**
     * Bottom texts, written by setLabels, setXLabels, setDates and setKeys, and read back by
     * getLabels and getBottomLabels.
     */
    private ArrayList<String>  labels;
    private ArrayList<Integer> colors;
    private ArrayList<Float> floatValues;
    /**
     * ChartBarItem list shared by setRanges, setLines, setAverageLines, setAverageItems,
     * setTrendItems and setBarItems; getRanges and getLineItems return the same list, whose items
     * expose their two constructor ints as getPercentage and getColor.
     */
    private ArrayList<ChartBarItem> ranges;
    /**
     * These three start at 0, and their setters store any value without checking min against max
     * or the sign of the step.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int stepValue = 0;
    private int gridSize;
    private int pointSize;
    /**
     * Per-item booleans written by setFlags, setHighlights, setHighlighted, setBoldFlags,
     * setSelections, setColorFlags and setLastOrNexts; whichever ran last decides the list.
     */
    private ArrayList<Boolean> flags;
    /**
     * Chosen only by the constructor; there is no setter.
     */
    private boolean vertical = false;
    private int level;
    private boolean animated;
    private ValueFormatter formatter;
    /**
     * Raw list so that one field can carry either an Integer or a Float series; setValues and the
     * six setters taking ArrayList<Integer> all store here, and getPercentages, getValues and
     * getFractions read it back under different element types.
     */
    private List values;
    private int barColor;
    /**
     * Written by setStartColor, setPrimaryColor, setFirstColor and setLineColor, and read by
     * getBarStartColor and getStartColor.
     */
    private int barStartColor;
    /**
     * Written by setEndColor, setSecondaryColor, setBarDarkColor and setSecondColor, and read by
     * getBarEndColor and getEndColor.
     */
    private int barEndColor;
    /**
     * One slot behind six setters, including both setFillStartColor and setFillEndColor, so
     * calling both keeps only the later colour.
     */
    private int fillColor;
    /**
     * Written by setTextColor, setLabelColor, setLabelTextColor and setValueColor.
     */
    private int textColor;
    /**
     * Stored through setMarkerPosition and read back as getArrowDirection.
     */
    private int arrowDirection;
    private int scale;
    /**
     * setDrawValues, setShowValues, setShowLabel and setShowLabels all write this one flag.
     */
    private boolean showValues;
    private boolean filled;
    private boolean showLine;
    private boolean scrollToEnd;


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
        // A list separate from values; getFractions does not read it.
        return floatValues;
    }
    public void setFloatValues(ArrayList<Float> floatValues) {
        this.floatValues = floatValues;
    }
    public ChartData(boolean ver)
    {
    	// Every other field keeps its Java default or declared value, so each list is null until
    	// one of its setters runs.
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

    public void setXLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setDates(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setKeys(ArrayList<String> labels) {
        this.labels = labels;
    }

    public ArrayList<String> getBottomLabels() {
        return labels;
    }

    public void setValueTexts(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setBarTexts(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setValueLabels(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setValueStrings(ArrayList<String> titles) {
        this.titles = titles;
    }

    public ArrayList<String> getTopLabels() {
        return titles;
    }

    public ArrayList<String> getHeadLabels() {
        return titles;
    }

    public void setBarHeights(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setScaledValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setPercents(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setBarValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setLineValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setChartValues(ArrayList<Integer> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getPercentages() {
        // The cast checks only for ArrayList, not the element type: a series stored through
        // setValues as another List type throws ClassCastException here, while a Float series
        // passes and fails only when an element is read as Integer.
        return (ArrayList<Integer>) values;
    }

    public void setHighlights(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setHighlighted(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setBoldFlags(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setSelections(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setColorFlags(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setLastOrNexts(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setLines(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }

    public void setAverageLines(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }

    public void setAverageItems(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }

    public void setTrendItems(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }

    public void setBarItems(ArrayList<ChartBarItem> ranges) {
        this.ranges = ranges;
    }

    public ArrayList<ChartBarItem> getLineItems() {
        return ranges;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * Same field as setBarColor.
     */
    public void setColor(int barColor) {
        this.barColor = barColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setStartColor(int barStartColor) {
        this.barStartColor = barStartColor;
    }

    public void setPrimaryColor(int barStartColor) {
        this.barStartColor = barStartColor;
    }

    public void setFirstColor(int barStartColor) {
        this.barStartColor = barStartColor;
    }

    public void setLineColor(int barStartColor) {
        this.barStartColor = barStartColor;
    }

    public int getBarStartColor() {
        return barStartColor;
    }

    public int getStartColor() {
        return barStartColor;
    }

    public void setEndColor(int barEndColor) {
        this.barEndColor = barEndColor;
    }

    public void setSecondaryColor(int barEndColor) {
        this.barEndColor = barEndColor;
    }

    public void setBarDarkColor(int barEndColor) {
        this.barEndColor = barEndColor;
    }

    public void setSecondColor(int barEndColor) {
        this.barEndColor = barEndColor;
    }

    public int getBarEndColor() {
        return barEndColor;
    }

    public int getEndColor() {
        return barEndColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setBarFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillStartColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillEndColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setSecondaryFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setValueColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setMarkerPosition(int arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public int getArrowDirection() {
        return arrowDirection;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setDrawValues(boolean showValues) {
        this.showValues = showValues;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    public void setShowLabel(boolean showValues) {
        this.showValues = showValues;
    }

    public void setShowLabels(boolean showValues) {
        this.showValues = showValues;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setFillEnabled(boolean filled) {
        this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isScrollToEnd() {
        return scrollToEnd;
    }

    public void setValues(List<?> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public List<Integer> getValues() {
        // Returns the raw list without a check; its elements are Integer only if an Integer series
        // was stored.
        return values;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Float> getFractions() {
        // Reads the shared values list, not floatValues, so it fits only when setValues stored an
        // ArrayList of Float.
        return (ArrayList<Float>) values;
    }
}
