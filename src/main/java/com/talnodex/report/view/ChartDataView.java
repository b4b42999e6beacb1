package com.talnodex.report.view;

/**
 * A chart view that takes its data through setMainData and is redrawn on refresh.
 */
public interface ChartDataView {

	void setMainData(ChartData chartData);
	
	void refresh();

}
