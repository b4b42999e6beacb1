package com.talnodex.report.module.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.AppResources;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem.ChangeDeviceRecord;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem.OuterFencePeriod;
import com.talnodex.report.module.location.presenter.LocationPresenter;

import java.util.List;

/**
 * Shows the timeline of one TrajectoryDetail. The detail comes either from the "details" argument
 * or from onLocationPicked, and it is kept in the arguments so a recreated view can rebind it.
 */
public class TimeLineFragment extends BaseFragment implements
		LocationPresenter.LocationListener2 {
	private TrajectoryDetail details;
	private View rootView;
	private ListView listView;
	private TimeLineAdapter adapter;

	/**
	 * The arguments bundle is always set, even when empty, because onLocationPicked writes into
	 * getArguments() and needs a bundle to exist.
	 */
	public static TimeLineFragment newInstance() {
		Bundle bundle = new Bundle();
		TimeLineFragment fragment = new TimeLineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				AppResources.LayoutRes2.fragment_time_line, null);
		listView = (ListView) rootView.findViewById(AppResources.IdRes2.listview);
		if (getArguments() != null) {
			details = (TrajectoryDetail) getArguments()
					.getSerializable("details");
		}
		// With no detail yet, the list stays empty until onLocationPicked delivers one.
		if (details != null) {
			refreshList();
		}
		return rootView;
	}

	@Override
	public void onLocationPicked(TrajectoryDetail details, double latitude,
			double longitude) {
		this.details = details;
		// Copying the detail into the arguments lets onCreateView rebuild the list after the view
		// is destroyed and recreated.
		Bundle bundle = new Bundle();
		bundle.putSerializable("details", details);
		getArguments().putAll(bundle);
		refreshList();
	}

	@Override
	public void onMessage(String msg) {
	}

	private void refreshList() {
		// Before onCreateView runs there is no list, so nothing is bound here. onCreateView binds
		// the stored detail later.
		if (listView != null) {
			// details must be non-null here. Each call replaces the adapter with one built from
			// the current timeline.
			adapter = new TimeLineAdapter(activity,
					details.getTimeline(), AppResources.LayoutRes2.fragment_time_line_item);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each row shows exactly one of eight status views, picked from location status, move status,
	 * fence state and device changes, plus optional text lines.
	 */
	private class TimeLineAdapter extends BaseListAdapter<TimelineItem> {
		/**
		 * The tapped view's tag is the TimelineItem that convert stored. Picking a period passes
		 * its first point id to the activity, which must implement LocationPresenter.LocationView,
		 * and then closes the dialog.
		 */
		private OnClickListener fenceClickListener = new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final TimelineItem item = (TimelineItem) v.getTag();
				if (item != null) {
					final Dialog dialog = new Dialog(context);
					View fenceDialogView = View.inflate(context,
							AppResources.LayoutRes2.fragment_timeline_fence_dialog,
							null);
					fenceDialogView.findViewById(AppResources.IdRes2.ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					// The no-title feature must be requested before setContentView, or Android
					// throws.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(fenceDialogView);
					ListView listView = (ListView) fenceDialogView
							.findViewById(AppResources.IdRes2.listview);

					listView.setAdapter(new FenceAdapter(context, item
							.getOuterFencePeriod(),
							AppResources.LayoutRes2.fragment_timeline_fence_dialog_item));
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							((LocationPresenter.LocationView) activity).showMessage(item
									.getOuterFencePeriod().get(position)
									.getFirstPointId());
							dialog.dismiss();
						}
					});
					// The size is applied after show(). Both dimensions come from the display
					// width: on a 1080 px wide screen the dialog is 864 by 756 px.
					dialog.show();
					Display d = activity.getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams p = dialog.getWindow()
							.getAttributes();
					p.width = (int) (d.getWidth() * 0.8);
					p.height = (int) (d.getWidth() * 0.7);
					dialog.getWindow().setAttributes(p);
				}
			}
		};
		/**
		 * Same dialog flow as the fence listener, but it lists device changes. Picking a row
		 * passes that record's point id.
		 */
		private OnClickListener deviceClickListener = new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final TimelineItem item = (TimelineItem) v.getTag();
				if (item != null) {
					final Dialog dialog = new Dialog(context);
					View fenceDialogView = View.inflate(context,
							AppResources.LayoutRes2.fragment_timeline_device_dialog, null);
					fenceDialogView.findViewById(AppResources.IdRes2.ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					((TextView) fenceDialogView.findViewById(AppResources.IdRes2.title))
							.setText(StringResources.getString(AppResources.StringRes2.genghuanshebei)
									+ item.getChangeDevice().size()
									+ StringResources.getString(AppResources.StringRes2.ci));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(fenceDialogView);
					ListView listView = (ListView) fenceDialogView
							.findViewById(AppResources.IdRes2.listview);

					listView.setAdapter(new DeviceAdapter(context, item
							.getChangeDevice(),
							AppResources.LayoutRes2.fragment_timeline_device_dialog_item));
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							((LocationPresenter.LocationView) activity).showMessage(item
									.getChangeDevice().get(position)
									.getPointId());
							dialog.dismiss();
						}
					});
					dialog.show();
					Display d = activity.getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams p = dialog.getWindow()
							.getAttributes();
					p.width = (int) (d.getWidth() * 0.8);
					p.height = (int) (d.getWidth() * 0.7);
					dialog.getWindow().setAttributes(p);
				}
			}
		};

		public TimeLineAdapter(Context context,
				List<TrajectoryDetail.TimelineItem> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, TrajectoryDetail.TimelineItem item) {
			// Rows are recycled, so every toggled view is reset first. Otherwise views from the
			// previous item would stay visible.
			hideAll(holder);
			// An empty location status is treated the same as "0".
			if ("0".equals(item.getLocationStatus())
					|| TextUtils.isEmpty(item.getLocationStatus())) {
				// 关闭定位
				if (hasDevices(item)) {
					holder.setVisible(AppResources.IdRes2.close_devicechanged, true);
				} else {
					holder.setVisible(AppResources.IdRes2.close_deviceunchanged, true);
				}
			} else {
				// 打开定位
				if ("0".equals(item.getMoveStatus())) {
					if (isFenced(item)) {
						// When devices changed, the devicechanged view is shown whether or not the
						// item is fenced.
						if (hasDevices(item)) {
							holder.setVisible(AppResources.IdRes2.open_stop_devicechanged,
									true);
						} else {
							holder.setVisible(
									AppResources.IdRes2.open_stop_fence_deviceunchanged,
									true);
						}

					} else {
						if (hasDevices(item)) {
							holder.setVisible(AppResources.IdRes2.open_stop_devicechanged,
									true);
						} else {
							holder.setVisible(
									AppResources.IdRes2.open_stop_unfence_deviceunchanged,
									true);
						}
					}
				} else {
					if (isFenced(item)) {
						if (hasDevices(item)) {
							holder.setVisible(AppResources.IdRes2.open_move_devicechanged,
									true);
						} else {
							holder.setVisible(
									AppResources.IdRes2.open_move_fence_deviceunchanged,
									true);
						}
					} else {
						if (hasDevices(item)) {
							holder.setVisible(AppResources.IdRes2.open_move_devicechanged,
									true);
						} else {
							holder.setVisible(
									AppResources.IdRes2.open_move_unfence_deviceunchanged,
									true);
						}
					}

				}
			}
			bindText(holder, AppResources.IdRes2.beginTime, item.getBeginTime());
			// Only the last row shows its end time. Every other row shows the spacer instead.
			if (holder.getPosition() != dataList.size() - 1) {
				holder.setVisible(AppResources.IdRes2.endTime, false);
				holder.setVisible(AppResources.IdRes2.space, true);
			} else {
				holder.setVisible(AppResources.IdRes2.endTime, true);
				holder.setVisible(AppResources.IdRes2.space, false);
				bindText(holder, AppResources.IdRes2.endTime, item.getEndTime());
			}
			bindText(holder, AppResources.IdRes2.exceptionDesc,
					item.getExceptionDesc());
			bindText(holder, AppResources.IdRes2.extraDesc, item.getExtraDesc());
			bindText(holder, AppResources.IdRes2.periodDesc, item.getTitle());
			bindText(holder, AppResources.IdRes2.locationDesc,
					item.getLocationDesc());
			// Passing null hides the view through bindText.
			if (!isFenced(item)) {
				bindText(holder, AppResources.IdRes2.outerFenceTime, null);
			} else {
				bindText(
						holder,
						AppResources.IdRes2.outerFenceTime,
						StringResources.getString(AppResources.StringRes2.tiaochuweilan)
								+ item.getOuterFenceTime()
								+ StringResources.getString(AppResources.StringRes2.fenzhongdayu));
				// The tag carries the item to fenceClickListener, which reads it back with getTag.
				holder.setTag(AppResources.IdRes2.outerFenceTime, item);
				holder.setOnClickListener(AppResources.IdRes2.outerFenceTime,
						fenceClickListener);
			}
			if (!hasDevices(item)) {
				bindText(holder, AppResources.IdRes2.changeDevice, null);
			} else {
				bindText(
						holder,
						AppResources.IdRes2.changeDevice,
						StringResources.getString(AppResources.StringRes2.genghuanshouji)
								+ item.getChangeDevice().size()
								+ StringResources.getString(AppResources.StringRes2.cidayu));
				holder.setTag(AppResources.IdRes2.changeDevice, item);
				holder.setOnClickListener(AppResources.IdRes2.changeDevice,
						deviceClickListener);
			}
		}

		/**
		 * endTime and space are not reset here because convert always sets both explicitly.
		 */
		private void hideAll(ViewHolder holder) {
			holder.setVisible(AppResources.IdRes2.close_deviceunchanged, false);
			holder.setVisible(AppResources.IdRes2.close_devicechanged, false);
			holder.setVisible(AppResources.IdRes2.open_move_unfence_deviceunchanged,
					false);
			holder.setVisible(AppResources.IdRes2.open_move_fence_deviceunchanged, false);
			holder.setVisible(AppResources.IdRes2.open_move_devicechanged, false);
			holder.setVisible(AppResources.IdRes2.open_stop_fence_deviceunchanged,
					false);
			holder.setVisible(AppResources.IdRes2.open_stop_unfence_deviceunchanged,
					false);
			holder.setVisible(AppResources.IdRes2.open_stop_devicechanged, false);
			holder.setVisible(AppResources.IdRes2.exceptionDesc, false);
			holder.setVisible(AppResources.IdRes2.extraDesc, false);
			holder.setVisible(AppResources.IdRes2.periodDesc, false);
			holder.setVisible(AppResources.IdRes2.locationDesc, false);
			holder.setVisible(AppResources.IdRes2.outerFenceTime, false);
			holder.setVisible(AppResources.IdRes2.changeDevice, false);
		}

		/**
		 * A null or empty value hides the view. Any other value shows it with that text.
		 */
		private void bindText(ViewHolder holder, int viewId, String value) {
			if (TextUtils.isEmpty(value)) {
				holder.setVisible(viewId, false);
			} else {
				holder.setVisible(viewId, true);
				holder.setText(viewId, value);
			}
		}

		private boolean hasDevices(TimelineItem item) {
			return item.getChangeDevice() != null
					&& !item.getChangeDevice().isEmpty();
		}

		/**
		 * Only the exact string "0" counts as not fenced. A value such as "0.0" counts as fenced.
		 */
		private boolean isFenced(TimelineItem item) {
			return !TextUtils.isEmpty(item.getOuterFenceTime())
					&& !"0".equals(item.getOuterFenceTime());
		}

		private class FenceAdapter extends
				BaseListAdapter<OuterFencePeriod> {

			public FenceAdapter(Context context,
					List<OuterFencePeriod> list, int layoutId) {
				super(context, list, layoutId);
			}

			@Override
			public void convert(ViewHolder holder, OuterFencePeriod object) {
				// Each period is shown as "begin-end".
				holder.setText(AppResources.IdRes2.time,
						object.getBeginTime() + "-" + object.getEndTime());
			}
		}

		private class DeviceAdapter extends
				BaseListAdapter<ChangeDeviceRecord> {

			public DeviceAdapter(Context context,
					List<ChangeDeviceRecord> list, int layoutId) {
				super(context, list, layoutId);
			}

			@Override
			public void convert(ViewHolder holder, ChangeDeviceRecord object) {

				holder.setText(AppResources.IdRes2.time, object.getPointTime());
				holder.setText(AppResources.IdRes2.info,
						object.getChangeDeviceDesc());
			}
		}
	}
}
