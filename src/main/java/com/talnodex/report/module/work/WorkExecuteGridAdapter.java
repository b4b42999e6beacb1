/*
 * Binds a list of AttendanceStatistics to grid cells, each showing a circular avatar and a name,
 * and forwards cell clicks to an optional OnItemClickListener. The adapter keeps the list it is
 * given by reference: setItems swaps it, and clearItems empties that same list object, each
 * followed by a full refresh. Clicks on the last item are never forwarded.
 */
package com.talnodex.report.module.work;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.entity.AttendanceStatistics;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.List;

/**
 * description: 展示适配
 */

public class WorkExecuteGridAdapter extends RecyclerView.Adapter<WorkExecuteGridAdapter.GridViewHolder> {

	private Context context;
	private List<AttendanceStatistics> items;
	private OnItemClickListener listener;

	public WorkExecuteGridAdapter(Context context, List<AttendanceStatistics> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_report_grid_adapter, parent, false);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final GridViewHolder holder, final int position) {
		AttendanceStatistics item = items.get(position);
		// A null entry skips binding, so a recycled holder keeps the avatar and name from its
		// previous item.
		if(item != null){
			// Loads the icon cropped to a circle and shows an avatar derived from the employee
			// code while it loads.
			GlideHelper.with(context).load(item.getIcon()).circle()
					.placeholder(ImTools.getAvatarIcon(item.getEmployeeCode())).into(holder.headIcon);
			holder.headText.setText(item.getName());
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				if (listener != null) {

					// The position is read at click time rather than captured at bind time,
					// because the bound position goes stale after inserts or removals; NO_POSITION
					// means the holder no longer maps to an item.
					final int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == RecyclerView.NO_POSITION) return;

					// 最后一项不响应点击
					if (adapterPosition == getItemCount() - 1) return;

					// With five items, only positions 0 to 3 reach the listener.
					listener.onItemClick(holder.itemView, adapterPosition, items.get(adapterPosition));
				}

			}
		});

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class GridViewHolder extends RecyclerView.ViewHolder {

		public final ImageView headIcon;
		public final TextView headText;

		public GridViewHolder(View itemView) {
			super(itemView);
			headIcon = (ImageView) itemView.findViewById(R.id.iv_work_execute_head_icon);
			headText = (TextView) itemView.findViewById(R.id.tv_iv_work_execute_head);
		}

	}

	public void setItems(List<AttendanceStatistics> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Clears the caller's own list, since the adapter holds it by reference.
	 */
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, AttendanceStatistics item);
	}
}
