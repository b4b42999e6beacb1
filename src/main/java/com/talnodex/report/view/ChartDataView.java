package com.talnodex.report.view;

/**
 * A chart view that takes its data through setMainData; startAnimation plays its build-up again.
 */
public interface ChartDataView {

	void setMainData(ChartData chartData);

	default void clearData() {
	}

	default void isSameColorWhenSameHeight() {
	}

	default void startAnimation() {
	}

}
