/*
 * Shows where one visit started and ended, its duration and the customer's location on a map.
 * onCreate reads the visit record, customer, visiting flag and start time from the intent.
 * initViews builds the location service and map presenter and collects the text views. When the
 * map reports it has loaded, initData starts location updates and fills in the visit text. Each
 * location fix, and each tap on the locate button after the first fix, calls drawRoute. drawRoute
 * places start and end markers from the record, merging them when they lie within 10 metres, plus
 * a customer marker, and then zooms to them.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.TimeUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.visit.entity.ScheduleVisitLocInfo;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitLocationReportActivity extends BaseActivity implements View.OnClickListener {

    private ScheduleVisitRecord visitRecord;
    private boolean isVisiting;
    private CustomerDetail customerDetail;
    private CountDownHelper timer;
    /**
     * Epoch-style millisecond time of the visit start. It comes from "schedule_visit_start_time"
     * and is 0 when that extra is absent.
     */
    private long visitStartTime;//拜访开始时间

    /**
     * Puts the record, customer, visiting flag and start time under the keys onCreate reads back.
     */
    public static void start(Context context, ScheduleVisitRecord record, CustomerDetail detail, boolean isVisiting, long visitStartTime) {
        Intent intent = new Intent(context, VisitLocationReportActivity.class);
        intent.putExtra("ScheduleVisitRecord", (Serializable) record);
        intent.putExtra("isVisiting", isVisiting);
        intent.putExtra("customerDetail", (Serializable) detail);
        intent.putExtra("schedule_visit_start_time", visitStartTime);
        context.startActivity(intent);
    }

    public static void start(Fragment fragment, ScheduleVisitRecord record, CustomerDetail detail, boolean isVisiting, long visitStartTime) {
        Context context = fragment.getContext();
        // A fragment with no context cannot build the intent, so the call returns without opening
        // the screen.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VisitLocationReportActivity.class);
        intent.putExtra("ScheduleVisitRecord", (Serializable) record);
        intent.putExtra("isVisiting", isVisiting);
        intent.putExtra("customerDetail", (Serializable) detail);
        intent.putExtra("schedule_visit_start_time", visitStartTime);
        fragment.startActivity(intent);
    }

    private Location currentLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        visitRecord = (ScheduleVisitRecord) intent.getSerializableExtra("ScheduleVisitRecord");
        customerDetail = (CustomerDetail) intent.getSerializableExtra("customerDetail");
        isVisiting = intent.getBooleanExtra("isVisiting", false);
        visitStartTime = intent.getLongExtra("schedule_visit_start_time", 0);

        // mapHelper is only created by initLocation, which initViews calls. The null checks here
        // and in onResume and onPause skip the map when it does not exist yet.
        if (mapHelper != null) {
            mapHelper.onCreate((Bundle) null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapHelper != null) {
            mapHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHelper.onDestroy();
        locationService.forceStop();
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Called from MapCallback.onMapLoaded. Location updates and the visit text therefore start
     * only after the map has finished loading.
     */
    @Override
    public void initData() {
        locationService.start();

        updateVisitInfo(timeTv, beginVisitTv, beginVisitDescTv, endVisitTv, endVisitDescTv, customerTv);
    }

    private TextView timeTv;//时长
    private TextView beginVisitTv;//开始拜访
    private TextView beginVisitDescTv;//开始拜访详情
    private TextView endVisitTv;//结束拜访
    private TextView endVisitDescTv;//结束拜访详情
    private TextView customerTv;//拜访客户
    private MapPresenter mapHelper;
    private LocationServiceProxy locationService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_location_report;
    }

    @Override
    public void initViews() {
        // Must come first, because mapHelper is used below to get the map view.
        initLocation();

        TextView topLeft = (TextView) findViewById(R.id.top_left_text);
        topLeft.setText(StringResources.getString(R.string.fanhui));
        topLeft.setOnClickListener(this);
        topActivityName = (TextView) findViewById(R.id.top_activity_name);
        topActivityName.setText(StringResources.getString(R.string.baifangdingweijilu));
        TextView topRightText = (TextView) findViewById(R.id.top_right_text);
        topRightText.setVisibility(View.GONE);

        LinearLayout mapViewLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        mapViewLayout.addView(mapHelper.getView());

        ImageView locationIv = (ImageView) findViewById(R.id.map_location);
        locationIv.setOnClickListener(this);

        /**
         * 拜访信息
         */
        timeTv = (TextView) findViewById(R.id.time_tv);//时长
        beginVisitTv = (TextView) findViewById(R.id.begin_visit_tv);//开始拜访
        beginVisitDescTv = (TextView) findViewById(R.id.begin_visit_desc_tv);//开始拜访详情
        endVisitTv = (TextView) findViewById(R.id.end_visit_tv);//结束拜访
        endVisitDescTv = (TextView) findViewById(R.id.end_visit_desc_tv);//结束拜访详情
        customerTv = (TextView) findViewById(R.id.cus_tv);//拜访客户
    }

    private void initLocation() {
        locationService = new LocationServiceProxy(context, new LocationCallback());
        locationService.switchProvider(UserInfo.getUserInfo().getMapType());
        mapHelper = new MapPresenter(context, new MapCallback(), "com.talnodex.sales.gaode");
    }

    class MapCallback extends MapCallbackAdapter {

        @Override
        public void onMapLoaded() {
            initData();
        }
    }

    class LocationCallback extends DefaultLocationCallback {

        @Override
        public void onLocation(Location location) {
            // The fix is stored but not used for drawing. drawRoute reads only the visit record
            // and customer, and currentLocation only gates the locate button.
            currentLocation = location;
            drawRoute();
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.map_location) {
            // Before the first fix the locate button does nothing.
            if (currentLocation != null) {
                drawRoute();
            }
        }
    }

    /**
     * The start row appears only when the start time is positive and a point is attached.
     * Otherwise both start views are hidden. The end row shows time, description, distance and
     * address when the end time is positive. Otherwise it shows the not-ended text and hides the
     * address view.
     */
    private void updateVisitInfo(TextView timeTv, TextView beginVisitTv, TextView beginVisitDescTv, TextView endVisitTv, TextView endVisitDescTv, TextView customerTv) {
        if (customerDetail != null) {
            customerTv.setText(StringResources.getString(R.string.kehu_) + customerDetail.getName());
        }
        // Runs even without a visit record, so the duration line is always set.
        refreshTime();
        if (visitRecord != null) {
            final ScheduleVisitLocInfo startLoc = visitRecord.getStartLocInfo();
            final ScheduleVisitLocInfo endLoc = visitRecord.getEndLocInfo();
            if (startLoc != null) {
                long beginVisitTime = startLoc.getTime();
                if (beginVisitTime > 0 && startLoc.getPointInfo() != null) {
                    //开始拜访
                    beginVisitTv.setText(StringResources.getString(R.string.kaishi_) + TimeUtils.formatTime(beginVisitTime) + " | "
                            + startLoc.getLocationDesc() + " | "
                            + StringResources.getString(R.string.jukehu) + startLoc.getPointInfo().getDistance() + StringResources.getString(R.string.mi));
                    beginVisitDescTv.setText(startLoc.getPointInfo().getAddress());
                } else {
                    //去除开始拜访的时间段
                    hideVisitInfo(beginVisitTv, beginVisitDescTv);
                }
            } else {
                //去除开始拜访的时间段
                hideVisitInfo(beginVisitTv, beginVisitDescTv);
            }
            if (endLoc != null) {
                long endVisitTime = endLoc.getTime();
                if (endVisitTime > 0) {
                    //结束拜访
                    endVisitTv.setText(StringResources.getString(R.string.jieshu_) + TimeUtils.formatTime(endVisitTime) + " | "
                            + endLoc.getLocationDesc() + " | "
                            + StringResources.getString(R.string.jukehu) + endLoc.getPointInfo().getDistance() + StringResources.getString(R.string.mi));
                    endVisitDescTv.setText(endLoc.getPointInfo().getAddress());
                } else {
                    showNoEndTime(endVisitTv, endVisitDescTv);
                }
            } else {
                showNoEndTime(endVisitTv, endVisitDescTv);
            }
        }
    }

    /**
     * While visiting, the timer starts from the elapsed time. A visit started 90,000 ms ago starts
     * at 90000. Otherwise the record's stored duration is shown once.
     */
    private void refreshTime() {
        if (isVisiting) {
            startTimer(TimeUtils.getCurrentTime() - visitStartTime);
        } else {
            long duration = ScheduleHelper.getVisitDurationMillis(visitRecord);
            timeTv.setText(ScheduleHelper.formatDuration(false, duration));
        }
    }

    private void startTimer(long startTime) {
        if (timer == null) {
            // Built once with a 1000 ms interval and step and Long.MAX_VALUE as the total. Each
            // tick formats the reported time with formatDuration(true, ...).
            timer = new CountDownHelper()
                    .setTotalTime(Long.MAX_VALUE)
                    .setInterval(1000)
                    .setStep(1000)
                    .setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long time, boolean finished) {
                            timeTv.setText(ScheduleHelper.formatDuration(true, time));
                        }
                    });
        }
        // A repeat call reuses the existing timer and restarts it from the new start time.
        timer.setStartTime(startTime).start();
    }

    private void showNoEndTime(TextView endVisitTv, TextView endVisitDescTv) {
        endVisitTv.setText(StringResources.getString(R.string.jieshu_) + StringResources.getString(R.string.shangweijieshu));
        endVisitDescTv.setVisibility(View.GONE);
    }

    private void hideVisitInfo(TextView beginVisitTv, TextView beginVisitDescTv) {
        beginVisitTv.setVisibility(View.GONE);
        beginVisitDescTv.setVisibility(View.GONE);
    }

    /**
     * 绘制起止点及客户位置标记
     */
    private void drawRoute() {
        List<MapMarkerItem> list = new ArrayList<>();
        // Returns without drawing when the record, either location or either point is missing.
        // Even a known customer position is not drawn then.
        if (null == visitRecord) {
            return;
        }
        final ScheduleVisitLocInfo startLoc = visitRecord.getStartLocInfo();
        final ScheduleVisitLocInfo endLoc = visitRecord.getEndLocInfo();

        if (startLoc == null || endLoc == null) {
            return;
        }
        PointInfo startPoint = startLoc.getPointInfo();
        PointInfo endPoint = endLoc.getPointInfo();

        if (startPoint == null || endPoint == null) {
            return;
        }
        double start_lng = startPoint.getLongitude();
        double start_lat = startPoint.getLatitude();
        double end_lng = endPoint.getLongitude();
        double end_lat = endPoint.getLatitude();
        // convert returns latitude at index 0 and longitude at index 1, so the values are
        // reassigned in that order below.
        double start_xy[] = CoordinateConverter2.convert(start_lat, start_lng);
        double end_xy[] = CoordinateConverter2.convert(end_lat, end_lng);
        start_lng = start_xy[1];
        start_lat = start_xy[0];
        end_lng = end_xy[1];
        end_lat = end_xy[0];

        // A coordinate of 0 or less counts as missing. Only when all four are positive is the
        // distance check made.
        if (start_lng > 0 && start_lat > 0
                && end_lng > 0 && end_lat > 0
                ) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(start_lat, start_lng), new LatLng(end_lat, end_lng));
            // calculateLineDistance gives metres. Points more than 10 apart get separate start and
            // end markers. Points at or within 10 get a single start_end marker at the end
            // position.
            if (distance > 10) {
                addRouteMarkers(list, start_lng, start_lat, end_lng, end_lat);
            } else {
                //表示就是在一起或是很近
                MapMarkerItem markerItem = new MapMarkerItem(end_lng, end_lat);
                markerItem.setBitmapRes(R.drawable.start_end);
                list.add(markerItem);
            }
        } else {
            // With some coordinate missing, addRouteMarkers adds only the ends whose longitude and
            // latitude are both positive. That can be one marker or none.
            addRouteMarkers(list, start_lng, start_lat, end_lng, end_lat);
        }

        if (customerDetail != null) {
            // The customer marker uses the customer's own coordinates without the conversion
            // applied to the visit points.
            MapMarkerItem customerMarker = new MapMarkerItem(customerDetail.getLongitudeValue(), customerDetail.getLatitudeValue());
            customerMarker.setBitmapRes(R.drawable.location_poi_loc_red);
            list.add(customerMarker);
        }
        mapHelper.addMarkers(list);
        // Zooms so every marker in this list is in view, with 70 passed as the second argument.
        mapHelper.zoomToMarkers(list, 70);
    }

    private void addRouteMarkers(List<MapMarkerItem> list, double start_lng, double start_lat, double end_lng, double end_lat) {
        if (start_lng > 0 && start_lat > 0) {
            MapMarkerItem startPoi = new MapMarkerItem(start_lng, start_lat);
            startPoi.setBitmapRes(R.drawable.form_map_start);
            list.add(startPoi);
        }
        if (end_lng > 0 && end_lat > 0) {
            MapMarkerItem endPoi = new MapMarkerItem(end_lng, end_lat);
            endPoi.setBitmapRes(R.drawable.form_map_end);
            list.add(endPoi);
        }
    }

}
