/*
 * Shows a trajectory's timeline as a list in which each period gets one of eight status icons,
 * chosen from location, movement, fence and device-change state, plus its times and descriptions.
 * The detail object arrives through onLocationPicked and is kept both in a field and in the
 * fragment arguments. It is restored from the arguments when the view is created, so a view built
 * later still shows the last data. Tapping a row's fence or device text opens a dialog listing
 * fence periods or device changes, and choosing an entry passes a point id to the hosting
 * activity's showMessage.
 */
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
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem.ChangeDeviceRecord;
import com.talnodex.report.entity.location.TrajectoryDetail.TimelineItem.OuterFencePeriod;
import com.talnodex.report.module.location.presenter.LocationPresenter;

import java.util.List;

public class TimeLineFragment extends BaseFragment implements
		LocationPresenter.LocationListener2 {
	/**
	 * Holds the last picked trajectory, which is also stored under "details" in the arguments.
	 */
	private TrajectoryDetail details;
	private View rootView;
	private ListView listView;
	private TimeLineAdapter adapter;

	/**
	 * The empty bundle makes getArguments non-null when onLocationPicked later adds to it.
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
				R.layout.fragment_time_line, null);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The arguments carry the last details, so a re-created view is filled again without
		// waiting for another pick.
		if (getArguments() != null) {
			details = (TrajectoryDetail) getArguments()
					.getSerializable("details");
		}
		if (details != null) {
			refreshList();
		}
		return rootView;
	}

	@Override
	public void onLocationPicked(TrajectoryDetail details, double latitude,
			double longitude) {
		// Latitude and longitude are not used here; only the timeline is shown.
		this.details = details;
		Bundle bundle = new Bundle();
		bundle.putSerializable("details", details);
		// putAll relies on the bundle attached in newInstance being present.
		getArguments().putAll(bundle);
		refreshList();
	}

	@Override
	public void onMessage(String msg) {
	}

	private void refreshList() {
		// Before onCreateView has run there is no list yet, so the details are only kept and
		// onCreateView draws them later.
		if (listView != null) {
			// A new adapter is built on each refresh instead of the old one's list being updated.
			adapter = new TimeLineAdapter(activity,
					details.getTimeline(), R.layout.fragment_time_line_item);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private class TimeLineAdapter extends BaseListAdapter<TimelineItem> {
		/**
		 * One listener is shared by all rows; the row's item comes from the view tag that convert
		 * sets.
		 */
		private OnClickListener fenceClickListener = new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final TimelineItem item = (TimelineItem) v.getTag();
				if (item != null) {
					final Dialog dialog = new Dialog(context);
					View fenceDialogView = View.inflate(context,
							R.layout.fragment_timeline_fence_dialog,
							null);
					fenceDialogView.findViewById(R.id.ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					// The no-title feature must be requested before setContentView, because
					// Android rejects feature requests once content is added.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(fenceDialogView);
					ListView listView = (ListView) fenceDialogView
							.findViewById(R.id.listview);

					listView.setAdapter(new FenceAdapter(context, item
							.getOuterFencePeriod(),
							R.layout.fragment_timeline_fence_dialog_item));
					// The clicked position indexes the same fence-period list the adapter shows.
					// The activity must implement LocationPresenter.LocationView, or the cast
					// fails.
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
					dialog.show();
					// The size is set after show, with both dimensions taken from the display
					// width: a 1080-pixel-wide display gives an 864 by 756 dialog.
					Display d = activity.getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams p = dialog.getWindow()
							.getAttributes();
					p.width = (int) (d.getWidth() * 0.8);
					p.height = (int) (d.getWidth() * 0.7);
					dialog.getWindow().setAttributes(p);
				}
			}
		};
		private OnClickListener deviceClickListener = new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final TimelineItem item = (TimelineItem) v.getTag();
				if (item != null) {
					final Dialog dialog = new Dialog(context);
					View fenceDialogView = View.inflate(context,
							R.layout.fragment_timeline_device_dialog, null);
					fenceDialogView.findViewById(R.id.ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					((TextView) fenceDialogView.findViewById(R.id.title))
							.setText(StringResources.getString(R.string.genghuanshebei)
									+ item.getChangeDevice().size()
									+ StringResources.getString(R.string.ci));
					// As in the fence dialog, the feature is requested before the content. The
					// title above is the device-change count placed between two resource strings.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(fenceDialogView);
					ListView listView = (ListView) fenceDialogView
							.findViewById(R.id.listview);

					listView.setAdapter(new DeviceAdapter(context, item
							.getChangeDevice(),
							R.layout.fragment_timeline_device_dialog_item));
					// Choosing a record sends its point id, whereas the fence list sends a
					// period's first point id.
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
			// Rows are recycled, so every optional view is hidden first and only those this item
			// needs are shown again.
			hideAll(holder);
			// A null, empty or "0" location status counts as location off, where only the
			// device-change state picks the icon.
			if ("0".equals(item.getLocationStatus())
					|| TextUtils.isEmpty(item.getLocationStatus())) {
				// 关闭定位
				if (hasDevices(item)) {
					holder.setVisible(R.id.close_devicechanged, true);
				} else {
					holder.setVisible(R.id.close_deviceunchanged, true);
				}
			} else {
				// 打开定位
				if ("0".equals(item.getMoveStatus())) {
					if (isFenced(item)) {
						// A device change wins over the fence state: with changes, the same
						// devicechanged icon is shown whether or not the item is fenced.
						if (hasDevices(item)) {
							holder.setVisible(R.id.open_stop_devicechanged,
									true);
						} else {
							holder.setVisible(
									R.id.open_stop_fence_deviceunchanged,
									true);
						}

					} else {
						if (hasDevices(item)) {
							holder.setVisible(R.id.open_stop_devicechanged,
									true);
						} else {
							holder.setVisible(
									R.id.open_stop_unfence_deviceunchanged,
									true);
						}
					}
				} else {
					if (isFenced(item)) {
						if (hasDevices(item)) {
							holder.setVisible(R.id.open_move_devicechanged,
									true);
						} else {
							holder.setVisible(
									R.id.open_move_fence_deviceunchanged,
									true);
						}
					} else {
						if (hasDevices(item)) {
							holder.setVisible(R.id.open_move_devicechanged,
									true);
						} else {
							holder.setVisible(
									R.id.open_move_unfence_deviceunchanged,
									true);
						}
					}

				}
			}
			bindText(holder, R.id.beginTime, item.getBeginTime());
			// Only the last row shows its end time; earlier rows show the spacer instead.
			if (holder.getPosition() != items.size() - 1) {
				holder.setVisible(R.id.endTime, false);
				holder.setVisible(R.id.space, true);
			} else {
				holder.setVisible(R.id.endTime, true);
				holder.setVisible(R.id.space, false);
				bindText(holder, R.id.endTime, item.getEndTime());
			}
			bindText(holder, R.id.exceptionDesc,
					item.getExceptionDesc());
			bindText(holder, R.id.extraDesc, item.getExtraDesc());
			bindText(holder, R.id.periodDesc, item.getTitle());
			bindText(holder, R.id.locationDesc,
					item.getLocationDesc());
			// Fence text appears only when isFenced holds. The item is stored as the view's tag so
			// that the shared listener can find it.
			if (!isFenced(item)) {
				bindText(holder, R.id.outerFenceTime, null);
			} else {
				bindText(
						holder,
						R.id.outerFenceTime,
						StringResources.getString(R.string.tiaochuweilan)
								+ item.getOuterFenceTime()
								+ StringResources.getString(R.string.fenzhongdayu));
				holder.setTag(R.id.outerFenceTime, item);
				holder.setOnClickListener(R.id.outerFenceTime,
						fenceClickListener);
			}
			// Device text follows the same pattern: it is hidden when the list is null or empty,
			// and otherwise shows the count and opens the device dialog on click.
			if (!hasDevices(item)) {
				bindText(holder, R.id.changeDevice, null);
			} else {
				bindText(
						holder,
						R.id.changeDevice,
						StringResources.getString(R.string.genghuanshouji)
								+ item.getChangeDevice().size()
								+ StringResources.getString(R.string.cidayu));
				holder.setTag(R.id.changeDevice, item);
				holder.setOnClickListener(R.id.changeDevice,
						deviceClickListener);
			}
		}

		/**
		 * This covers the eight status icons and the six optional texts. Begin time, end time and
		 * the spacer are set on every bind instead.
		 */
		private void hideAll(ViewHolder holder) {
			holder.setVisible(R.id.close_deviceunchanged, false);
			holder.setVisible(R.id.close_devicechanged, false);
			holder.setVisible(R.id.open_move_unfence_deviceunchanged,
					false);
			holder.setVisible(R.id.open_move_fence_deviceunchanged, false);
			holder.setVisible(R.id.open_move_devicechanged, false);
			holder.setVisible(R.id.open_stop_fence_deviceunchanged,
					false);
			holder.setVisible(R.id.open_stop_unfence_deviceunchanged,
					false);
			holder.setVisible(R.id.open_stop_devicechanged, false);
			holder.setVisible(R.id.exceptionDesc, false);
			holder.setVisible(R.id.extraDesc, false);
			holder.setVisible(R.id.periodDesc, false);
			holder.setVisible(R.id.locationDesc, false);
			holder.setVisible(R.id.outerFenceTime, false);
			holder.setVisible(R.id.changeDevice, false);
		}

		/**
		 * Null or empty text hides the view rather than leaving a blank line.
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
		 * "0" or an empty string gives false and "15" gives true.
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
				// Each fence period is shown as its begin and end joined by a hyphen.
				holder.setText(R.id.time,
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

				holder.setText(R.id.time, object.getPointTime());
				holder.setText(R.id.info,
						object.getChangeDeviceDesc());
			}
		}
	}
}
