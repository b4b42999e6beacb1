/*
 * Shows a trajectory's location points as a list in the reverse of the order the TrajectoryDetail
 * stores them. The details arrive either in the arguments bundle under "details", read when the
 * view is created, or through onLocationPicked, which writes them back into the arguments and
 * rebuilds the list. Keeping them in the arguments lets a view created later fill itself from the
 * last picked details. onMessage scrolls the list to the point whose id matches a given string.
 * LocationAdapter binds each row by first hiding every optional view and then showing only those
 * whose values are non-empty.
 */
package com.talnodex.report.module.location;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationFragment extends BaseFragment implements LocationPresenter.LocationListener2 {

    private View rootView;
    private ListView listView;
    private TrajectoryDetail details;
    private LocationAdapter adapter;

    /**
     * Sets an empty arguments bundle so that onLocationPicked, which calls getArguments().putAll,
     * always has a bundle to write into.
     */
    public static LocationFragment newInstance() {
        final Bundle args = new Bundle();
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // resolved against any container.
        rootView = inflater.inflate(R.layout.fragment_location, null);
        listView = (ListView) rootView.findViewById(R.id.listview);
        if (getArguments() != null) {
            details = (TrajectoryDetail) getArguments().getSerializable("details");
        }
        // refreshList dereferences details without a check, so it is called only once details is
        // known to be non-null.
        if (details != null) {
            refreshList();
        }
        return rootView;
    }

    private void refreshList() {
        // listView is null until onCreateView runs. If onLocationPicked comes first, the details
        // are still stored in the arguments, and onCreateView builds the list from them later.
        if (listView != null && details.getLocationList() != null) {
            // Reverses a copy, so the list held by details keeps its order. onMessage maps its
            // indexes onto this reversed copy.
            List<TrajectoryDetail.LocationPoint2> reversed = new ArrayList<>(details.getLocationList());
            Collections.reverse(reversed);
            adapter = new LocationAdapter(activity, reversed, R.layout.fragment_location_item);
            listView.setAdapter(adapter);
            // A fresh adapter is created on every refresh rather than updating the old one's data.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationPicked(TrajectoryDetail details, double x, double y) {
        this.details = details;
        Bundle data = new Bundle();
        data.putSerializable("details", details);
        // putAll adds or replaces the single "details" key and leaves any other arguments in
        // place.
        getArguments().putAll(data);
        refreshList();
    }

    @Override
    public void onMessage(String data) {
        // Nothing can be matched before details arrive or the view exists, and an empty id is
        // ignored.
        if (details == null || listView == null || TextUtils.isEmpty(data)) {
            return;
        }
        // The adapter wraps a reversed copy of this list, so index i is adapter position size - 1 - i.
        List<TrajectoryDetail.LocationPoint2> list = details.getLocationList();
        // For example, with 3 points and a match at i = 0, the tag becomes 3 - 1 - 0 = 2, which is
        // the last row in the reversed list.
        for (int i = 0; i < list.size(); i++) {
            TrajectoryDetail.LocationPoint2 detail = list.get(i);
            // The tag carries the adapter position into the posted Runnable. The loop returns right
            // after a match, so the tag left behind is the matched position.
            listView.setTag(list.size() - 1 - i);
            if (data.equals(detail.getId())) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the scroll until the list has handled pending layout, so
                        // the selection applies to the rows of the adapter that was just set.
                        listView.setSelection((int) listView.getTag());
                    }
                });
                return;
            }
        }
    }

    /**
     * Binds one LocationPoint2 to a row of fragment_location_item.
     */
    private class LocationAdapter extends BaseListAdapter<TrajectoryDetail.LocationPoint2> {
        public LocationAdapter(Context context, List<TrajectoryDetail.LocationPoint2> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, TrajectoryDetail.LocationPoint2 obj) {
            // reset all view
            resetItemViews(viewHolder);

            // Position 0 is the first row shown, which is the last point in details' own list, and
            // it gets its own icon.
            if (viewHolder.getPosition() == 0) {
                viewHolder.setImageResource(R.id.location_img, R.drawable.form_location_1);
            } else {
                viewHolder.setImageResource(R.id.location_img, R.drawable.form_location_2);
            }
            setTextOrHide(viewHolder, R.id.time, obj.getTime());

            // A status of "0" or an empty status shows only the exception description. Any other
            // status shows the open-status group with its location, battery, GPS, fence and
            // device-change details.
            if ("0".equals(obj.getLocationStatus()) || TextUtils.isEmpty(obj.getLocationStatus())) {
                setTextOrHide(viewHolder, R.id.exceptionDesc, obj.getExceptionDesc());
            } else {
                viewHolder.setViewVisible(R.id.location_status_open, true);
                setTextOrHide(viewHolder, R.id.locationDesc, obj.getLocationDesc());
                // The percent string always contains the prefix and "%", so it is never empty, and
                // the battery view is always shown in this branch.
                setTextOrHide(viewHolder, R.id.batteryStatus, StringResources.getString(R.string.dianliang) + obj.getBatteryStatus() + "%");
                if ("1".equals(obj.getGpsStatus())) {
                    setTextOrHide(viewHolder, R.id.gpsStatus, StringResources.getString(R.string.gps_on));
                } else {
                    setTextOrHide(viewHolder, R.id.gpsStatus, StringResources.getString(R.string.gps_off));
                }
                // The fence text appears only when the inner fence status is exactly "0". Any
                // other value leaves it hidden by the reset.
                if ("0".equals(obj.getInnerFenceStatus())) {
                    setTextOrHide(viewHolder, R.id.fence, StringResources.getString(R.string.tiaochudianziweilan));
                }
                if ("1".equals(obj.getChangeDeviceStatus())) {
                    setTextOrHide(viewHolder, R.id.changeDeviceDesc, obj.getChangeDeviceDesc());
                }
            }
        }

        /**
         * Every optional view is hidden first, so a row that was bound before keeps none of the
         * views shown for an earlier item.
         */
        private void resetItemViews(ViewHolder viewHolder) {
            viewHolder.setViewVisible(R.id.time, false);
            viewHolder.setViewVisible(R.id.exceptionDesc, false);
            viewHolder.setViewVisible(R.id.location_status_open, false);
            viewHolder.setViewVisible(R.id.locationDesc, false);
            viewHolder.setViewVisible(R.id.batteryStatus, false);
            viewHolder.setViewVisible(R.id.gpsStatus, false);
            viewHolder.setViewVisible(R.id.fence, false);
            viewHolder.setViewVisible(R.id.changeDeviceDesc, false);
        }

        /**
         * Empty or null values hide the view rather than show blank text.
         */
        private void setTextOrHide(ViewHolder viewHolder, int resId, String value) {
            if (TextUtils.isEmpty(value)) {
                viewHolder.setViewVisible(resId, false);
            } else {
                viewHolder.setViewVisible(resId, true);
                viewHolder.setText(resId, value);
            }
        }
    }
}
