/*
 * Shows each WorkExecuteItem as a HorizontalBarView row by building a fresh ChartData from it on
 * every bind. The adapter holds the reports list by reference, so clearReports and reverse change
 * the caller's list in place, while setReports swaps in a new list. Each of these ends with a full
 * refresh.
 */
package com.talnodex.report.module.work;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.widget.HorizontalBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 用户工作执行 adapter
 */

public class WorkExecuteListAdapter extends RecyclerView.Adapter<WorkExecuteListAdapter.ListViewHolder> {

	private List<WorkExecuteItem> reports;

	public WorkExecuteListAdapter(List<WorkExecuteItem> reports) {
		this.reports = reports;
	}

	@Override
	public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_report_list_adapter, parent, false);
		return new ListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ListViewHolder holder, int position) {
		WorkExecuteItem record = reports.get(position);
		// A new ChartData per bind means no chart settings are shared between rows.
		ChartData chartData = new ChartData(false);
		ArrayList<String> labels = new ArrayList<>();
		// Both labels are always added, so the chart gets two labels even when only one value
		// follows.
		labels.add(record.getFirstLabel());
		labels.add(record.getSecondLabel());
		chartData.setLabels(labels);
		ArrayList<Float> values = new ArrayList<>();
		values.add(record.getFirstValue());
		if (record.getHasSecondValue())
			values.add(record.getSecondValue());
		chartData.setValues(values);
		// A marker position of 0 is treated as unset and leaves ChartData's own default in place.
		if (record.getMarkerPosition() != 0)
			chartData.setMarkerPosition(record.getMarkerPosition());
		chartData.setScale(record.getScale());
		chartData.setFirstColor(record.getFirstColor());
		chartData.setSecondColor(record.getSecondColor());
		holder.barChart.setMainData(chartData);
	}

	@Override
	public int getItemCount() {
		return reports.size();
	}

	static class ListViewHolder extends RecyclerView.ViewHolder {

		public final HorizontalBarView barChart;

		public ListViewHolder(View itemView) {
			super(itemView);
			barChart = (HorizontalBarView) itemView.findViewById(R.id.hbv_item);
		}

	}

	public void setReports(List<WorkExecuteItem> reports) {
		this.reports = reports;
		notifyDataSetChanged();
	}

	public void clearReports() {
		this.reports.clear();
		notifyDataSetChanged();
	}

	/**
	 * Reverses the shared list in place; calling it twice restores the original order.
	 */
	public void reverse() {
		Collections.reverse(reports);
		notifyDataSetChanged();
	}
}
