/*
 * Holds the settings for one horizontal bar entry: two labels, up to two values, a scale, a marker
 * position and two colors. WorkExecuteListAdapter copies these fields into a ChartData for each
 * row.
 */
package com.talnodex.report.module.work;

/**
 * description: 数据统计对象
 */

public class WorkExecuteItem {

	private String firstLabel;
	private String secondLabel;
	private float firstValue;
	private float secondValue;
	private int scale;
	/**
	 * Zero means unset: the list adapter passes the marker to the chart only when this is
	 * non-zero.
	 */
	private int markerPosition;
	private int firstColor;
	private int secondColor;
	/**
	 * When false, secondValue is not handed to the chart even if set, while secondLabel still is.
	 */
	private boolean hasSecondValue;

	public int getFirstColor() {
		return firstColor;
	}

	public void setFirstColor(int firstColor) {
		this.firstColor = firstColor;
	}

	public int getSecondColor() {
		return secondColor;
	}

	public void setSecondColor(int secondColor) {
		this.secondColor = secondColor;
	}

	public int getMarkerPosition() {
		return markerPosition;
	}

	public void setMarkerPosition(int markerPosition) {
		this.markerPosition = markerPosition;
	}

	public boolean getHasSecondValue() {
		return hasSecondValue;
	}

	public void setHasSecondValue(boolean hasSecondValue) {
		this.hasSecondValue = hasSecondValue;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getFirstLabel() {
		return firstLabel;
	}

	public void setFirstLabel(String firstLabel) {
		this.firstLabel = firstLabel;
	}

	public String getSecondLabel() {
		return secondLabel;
	}

	public void setSecondLabel(String secondLabel) {
		this.secondLabel = secondLabel;
	}

	public float getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(float firstValue) {
		this.firstValue = firstValue;
	}

	public float getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(float secondValue) {
		this.secondValue = secondValue;
	}
}
