/*
 * Shows a visit's trajectory points as a list. It keeps only points whose start time is after the
 * visit's start minute, and shows them newest first. newInstance stores the visit start time and
 * selected day in the arguments. onLocationPicked adds the trajectory details and the chosen
 * coordinates, then rebuilds the list, and onCreateView rebuilds it again from those arguments
 * when the view is recreated. Each row shows status, battery, GPS, fence and device-change fields,
 * plus the distance to the picked coordinates when it is under the configured limit; tapping a row
 * posts that point on the default EventBus and finishes the host activity.
 */
package com.talnodex.visit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;
import com.talnodex.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationFragment extends BaseFragment implements LocationPresenter.LocationListener2 {
    private View rootView;
    private ListView listView;
    /**
     * Set only through onLocationPicked, which also stores it in the arguments under "details" so
     * that onCreateView can read it back after the view is recreated.
     */
    private TrajectoryDetail details;
    /**
     * Coordinates passed to onLocationPicked. The adapter measures each point's distance from
     * them, and a value of zero or below in either one turns the distance row off.
     */
    private double longitude;
    private double latitude;
    private VisitLocationAdapter adapter;
    private TextView emptyView;

    private long visitStartTime;
    private String selectDate;

    /**
     * Minute precision: a value formatted and parsed again through this pattern loses its seconds
     * and milliseconds, which filterByStartTime relies on.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Both values are read back in onCreateView. details is not stored here; it arrives later
     * through onLocationPicked.
     */
    public static LocationFragment newInstance(long visitStartTime, String selectDate) {
        Bundle bundle = new Bundle();
        bundle.putLong("visit_start_time", visitStartTime);
        bundle.putString("select_date", selectDate);

        LocationFragment locationFragment = new LocationFragment();
        locationFragment.setArguments(bundle);

        return locationFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_location, null);
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = (TextView) rootView.findViewById(R.id.nodata_tv);

        // details, visitStartTime and selectDate all come from the arguments, so the list can be
        // rebuilt whenever the view is destroyed and created again.
        if(null != getArguments()) {
            Bundle bundle = getArguments();

            details = (TrajectoryDetail) bundle.getSerializable("details");

            visitStartTime = bundle.getLong("visit_start_time");
            selectDate = bundle.getString("select_date");
        }

        // On a first creation before onLocationPicked has run, details is null and the list stays
        // unset until the callback arrives.
        if(null != details) {
            updateList();
        }

        return rootView;
    }

    private void updateList() {
        // Builds a new adapter on every call. It does nothing when there is no list view yet or
        // the trajectory has no points, which leaves the empty view as it was. The empty view is
        // shown only when a non-empty source filters down to nothing.
        ArrayList<TrajectoryDetail.LocationPoint2> locationPoints2 = details.getLocationList();

        if(null != listView && !CollectionUtils.isEmpty(locationPoints2)) {
            // Reverses the filtered copy, so the list held by details keeps its order. The first
            // row after this gets the form_location_1 icon.
            locationPoints2 = filterByStartTime(locationPoints2);
            Collections.reverse(locationPoints2);
            adapter = new VisitLocationAdapter(activity, locationPoints2, R.layout.fragment_location_visit_item);
            listView.setAdapter(adapter);

            if(CollectionUtils.isEmpty(locationPoints2)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps points strictly later than the visit start, compared at minute precision. Each point's
     * time is split on "-" and its first part (such as "09:31" from "09:31-09:45") is joined to
     * selectDate and parsed. The visit start is formatted and parsed again to drop its seconds. So
     * with a start at 09:30:40, a point at "09:30" is dropped and "09:31" is kept. Null points are
     * skipped, and input order is kept.
     */
    private ArrayList<TrajectoryDetail.LocationPoint2> filterByStartTime(ArrayList<TrajectoryDetail.LocationPoint2> sources) {
        ArrayList<TrajectoryDetail.LocationPoint2> locationPoint2s = new ArrayList<TrajectoryDetail.LocationPoint2>();

        for(TrajectoryDetail.LocationPoint2 locationPoint2 : sources) {
            if(null != locationPoint2) {
                String time = locationPoint2.getTime();
                String[] times = time.split("-");
                try {
                    if(simpleDateFormat.parse(selectDate + " " + times[0]).getTime() > simpleDateFormat.parse(simpleDateFormat.format(visitStartTime)).getTime()) {
                        locationPoint2s.add(locationPoint2);
                    }
                } catch (ParseException e) {
                    // A point whose time cannot be parsed is left out of the result, and the loop
                    // goes on with the next point.
                    e.printStackTrace();
                }

            }
        }

        return locationPoint2s;
    }


    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onLocationPicked(TrajectoryDetail details, double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.details = details;
        Bundle extras = new Bundle();
        extras.putSerializable("details", details);
        getArguments().putAll(extras);
        updateList();
    }

    /**
     * 拜访所有定位点适配器
     */
    private class VisitLocationAdapter extends BaseListAdapter<TrajectoryDetail.LocationPoint2> {

        /**
         * Binds trajectory points to rows. It reads the enclosing fragment's latitude and
         * longitude and finishes the fragment's activity on click.
         */
        public VisitLocationAdapter(Context context, List<TrajectoryDetail.LocationPoint2> datas, int resourceId) {
            super(context, datas, resourceId);
        }

        @Override
        public void convert(ViewHolder holder, final TrajectoryDetail.LocationPoint2 locationPoint2) {
            // Rows are recycled, so each optional field is hidden first; otherwise text from a
            // point bound earlier would stay visible.
            resetItemViews(holder);
            if (holder.getPosition() == 0) {
                holder.setImageResource(R.id.location_img, R.drawable.form_location_1);
            } else {
                holder.setImageResource(R.id.location_img, R.drawable.form_location_2);
            }
            setTextOrHide(holder, R.id.time, locationPoint2.getTime());

            // A status of "0" or an empty status shows only the exception description. Any other
            // value shows the status block. In that block the battery text is never empty, because
            // its label and "%" are always added, so the battery view is always visible.
            if ("0".equals(locationPoint2.getLocationStatus()) || TextUtils.isEmpty(locationPoint2.getLocationStatus())) {
                setTextOrHide(holder, R.id.exceptionDesc, locationPoint2.getExceptionDesc());
            } else {
                //app是否开启
                holder.setVisible(R.id.location_status_open, true);

                //定位点描述
                setTextOrHide(holder, R.id.locationDesc, locationPoint2.getLocationDesc());
                //电量
                setTextOrHide(holder, R.id.batteryStatus, StringResources.getString(R.string.dianliang) + locationPoint2.getBatteryStatus() + "%");
                //gps状态
                if ("1".equals(locationPoint2.getGpsStatus())) {
                    setTextOrHide(holder, R.id.gpsStatus, StringResources.getString(R.string.gps_on));
                } else {
                    setTextOrHide(holder, R.id.gpsStatus, StringResources.getString(R.string.gps_off));
                }
                //围栏状态
                if ("0".equals(locationPoint2.getInnerFenceStatus())) {
                    // The fence text appears only for status "0", and the device-change text only
                    // for "1"; other values leave them hidden by resetItemViews.
                    setTextOrHide(holder, R.id.fence, StringResources.getString(R.string.tiaochudianziweilan));
                }
                //更换设备
                if ("1".equals(locationPoint2.getChangeDeviceStatus())) {
                    setTextOrHide(holder, R.id.changeDeviceDesc, locationPoint2.getChangeDeviceDesc());
                }
            }

            //计算距离
            if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(locationPoint2.getLat()) && !TextUtils.isEmpty(locationPoint2.getLon())) {
                // Reached only when both picked coordinates are positive and the point has
                // latitude and longitude strings, which are parsed as doubles here.
                final double templatitude = Double.parseDouble(locationPoint2.getLat());
                final double templongitude = Double.parseDouble(locationPoint2.getLon());
                // AMapUtils gives the straight-line distance between the picked position and this
                // point.
                float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(templatitude, templongitude));
                // The limit is read from settings as a string and parsed on every bind. The
                // distance is shown only when strictly below it: with a limit of 500, a distance
                // of 320.5 is shown and 500.0 is hidden.
                if (distance < Integer.parseInt(SettingsStore.getInstance().getVisitDistanceLimit())) {
                    holder.setVisible(R.id.disdance, true);
                    setTextOrHide(holder, R.id.disdance, StringResources.getString(R.string.jukehu) + distance + StringResources.getString(R.string.mi));
                } else {
                    holder.setVisible(R.id.disdance, false);
                }
            } else {
                // The distance view is not reset in resetItemViews, so every branch here sets its
                // visibility explicitly.
                holder.setVisible(R.id.disdance, false);
            }

            holder.setOnClickListener(R.id.location_visit_rl, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Posts the tapped point itself as the event, so subscribers for that type
                    // receive it. The host activity is then closed unless it is already finishing.
                    EventBus.getDefault().post(locationPoint2);
                    if (!activity.isFinishing())
                        activity.finish();
                }
            });
        }

        /**
         * Hides every field that convert may fill in; the distance view is handled separately
         * inside convert.
         */
        private void resetItemViews(ViewHolder holder) {
            holder.setVisible(R.id.time, false);
            holder.setVisible(R.id.exceptionDesc, false);
            holder.setVisible(R.id.location_status_open, false);
            holder.setVisible(R.id.locationDesc, false);
            holder.setVisible(R.id.batteryStatus, false);
            holder.setVisible(R.id.gpsStatus, false);
            holder.setVisible(R.id.fence, false);
            holder.setVisible(R.id.changeDeviceDesc, false);
        }

        /**
         * Null or empty text hides the view; any other text makes it visible and sets it.
         */
        private void setTextOrHide(ViewHolder holder, int id, String value) {
            if (TextUtils.isEmpty(value)) {
                holder.setVisible(id, false);
            } else {
                holder.setVisible(id, true);
                holder.setText(id, value);
            }
        }
    }
}
