/*
 * Shows one employee's trajectory on a map and can overlay customer locations. The hosting
 * activity supplies a LocationPresenter, and its onLocationPicked callback drives the main flow:
 * trim edge stops from the timeline, turn each item's points into markers and colored PointQuery
 * overlays, add start, end, stop and device-change icons, then ask the presenter to load tracks.
 * showMarker, showMarkers, showCustomers and hideCustomers are public entry points that add
 * circle, route and customer layers to the same MapPresenter. The MapPresenter is created in
 * onCreate before any view exists, and the presenter lookup needs the activity to implement
 * PresenterProvider.
 */
package com.talnodex.report.module.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;
import com.talnodex.report.permission.MarkerBitmaps;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 轨迹地图
 */
public class EmpTrajMapFragment extends BaseFragment implements LocationPresenter.LocationListener2 {
    @BindView(R.id.map_view) FrameLayout mapView;
    @BindView(R.id.tv_show_custom) CheckBox tvShowCustom;
    /**
     * Both colors are resolved at bind time: red styles highlighted stop overlays and green styles
     * normal ones.
     */
    @BindColor(R.color.main_red) int red;
    @BindColor(R.color.green) int green;

    private LocationPresenter presenter;

    /**
     * Created lazily by initMap and then reused; onCreate and onLocationPicked both call initMap,
     * so it exists before either uses it.
     */
    private MapPresenter mapManager;
    private Unbinder unbinder;

    /**
     * Set when a trajectory produced no point markers; showMarker and showMarkers then put their
     * circle or route at level 0.
     */
    private boolean noMarkers = false;

    /**
     * Filled once by the first showCustomers call and reused by every later show or hide.
     */
    private List<MapMarkerItem> customerMarkers = new ArrayList<>();

    public static EmpTrajMapFragment newInstance() {
        EmpTrajMapFragment fragment = new EmpTrajMapFragment();
        // An empty Bundle means getArguments() is non-null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map must exist before mapManager.onCreate receives the saved state, and before
        // onCreateView adds its view.
        initMap();
        mapManager.onCreate(savedInstanceState);
    }

    private void initMap() {
        if (mapManager == null) {
            // The flag is cleared before the map type is overwritten, so the reset runs once for
            // each time the flag is set.
            if (PreferenceUtil.needsMapTypeReset()) {
                PreferenceUtil.setNeedsMapTypeReset(false);
                UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
            }
            mapManager = new MapPresenter(activity, new InfoWindowAdapter(), "com.talnodex.sales.gaode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emp_traj_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        mapView.addView(mapManager.getView());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails early because the checkbox handler and track loading both call the presenter
        // obtained here.
        if (!(activity instanceof PresenterProvider)) {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        presenter = ((PresenterProvider) activity).getPresenter();
    }

    @OnCheckedChanged(R.id.tv_show_custom)
    public void onCheckChanged(boolean checked) {
        if (checked) {
            tvShowCustom.setText(R.string.emp_traj_map_hide_custom);
        } else {
            tvShowCustom.setText(R.string.emp_traj_map_show_custom);
        }

        // The checkbox label now names the next action, and the new checked state is passed
        // straight to loadCustomers.
        presenter.loadCustomers(checked);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void openCustomerDetail(CustomerModel customerModel) {
        CustomerDetailActivity.openIfExists(getContext(), customerModel.getCode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view bindings are released; mapManager and presenter stay held by the fragment.
        unbinder.unbind();
    }

    @Override
    public void onLocationPicked(TrajectoryDetail trajectory, double initialLatitude, double initialLongitude) {
        List<TrajectoryDetail.TimelineItem> timeline = trajectory.getTimeline();
        // Trimming has to happen first, because the loop indices below decide which item gets the
        // start icon and which gets the end icon.
        trimEdgeStops(timeline);

        initMap();

        List<MapMarkerItem> locations = new ArrayList<>();
        List<PointQuery> overlays = new ArrayList<>();

        for (int i = 0; i < timeline.size(); i++) {
            TrajectoryDetail.TimelineItem timelineItem = timeline.get(i);

            // Items without point ids get neither markers nor an icon, because the continue also
            // skips addTrajectoryMarker.
            if (timelineItem.getPointIdList() == null || timelineItem.getPointIdList().size() == 0) {
                continue;
            }
            // presenter is set in onActivityCreated, so a callback that arrives earlier falls back
            // to the context lookup; items are skipped while the presenter is still null.
            ensurePresenter();
            if (presenter == null) {
                continue;
            }
            List<MapMarkerItem> poi = presenter.findMarkers(timelineItem);
            if (poi.size() > 0) {
                locations.addAll(poi);
                // A single point gets a marker but no overlay; two or more points also get one
                // overlay.
                if (poi.size() > 1) {
                    // 高亮
                    PointQuery overlay;
                    // Only a stop ("0") with exactly two points is highlighted. For example, a
                    // stop with 2 points gets the red style with hidden points included, and a
                    // stop with 3 points gets green.
                    if ("0".equals(timelineItem.getMoveStatus()) && poi.size() == 2) {
                        overlay = createHighlightStyle()
                                .setPoints(poi);
                    } else {
                        overlay = createNormalStyle()
                                .setPoints(poi);
                    }
                    overlays.add(overlay);
                }
            }
            // Start and end are judged against the trimmed list, so a one-item list is both start
            // and end.
            addTrajectoryMarker(i == 0, i == timeline.size() - 1, timelineItem);
        }

        // All overlays are added in one call after the loop has collected them.
        mapManager.addOverlays(overlays.toArray(new PointQuery[overlays.size()]));

        if (locations.size() > 0) {
            mapManager.showMarkers(locations);
        } else {
            noMarkers = true;
        }

        ensurePresenter();
        if (presenter != null) {
            // Track loading is requested only after the markers are placed, using the employee
            // code from the trajectory summary.
            presenter.loadTracks(trajectory.getSummary().getEmployeeCode());
        }
    }

    private PointQuery createNormalStyle() {
        PointQuery pointQuery = new PointQuery();
        // The 5dp radius is converted to pixels for the current screen density.
        pointQuery
                .setRadius((float) DateUtil.dpToPx(getContext(), 5.0F))
                .setLimit(green)
                .setIncludeHidden(false);
        return pointQuery;
    }

    private PointQuery createHighlightStyle() {
        PointQuery pointQuery = new PointQuery();
        pointQuery
                .setRadius((float) DateUtil.dpToPx(getContext(), 5.0F))
                .setLimit(red)
                .setIncludeHidden(true);
        return pointQuery;
    }

    /**
     * Fallback lookup through getContext() for callbacks that arrive before onActivityCreated.
     * presenter stays null when the context is not a provider, and a NullPointerException is
     * printed rather than thrown.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            try {
                if (getContext() instanceof PresenterProvider) {
                    PresenterProvider provider = (PresenterProvider) getContext();
                    presenter = provider.getPresenter();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void addTrajectoryMarker(boolean isStart, boolean isEnd, TrajectoryDetail.TimelineItem timelineItem) {
        Bitmap bp;

        // A lone item is both start and end: its exactly matched marker gets the end icon here,
        // and the start icon is placed below on a non-exact match.
        if (isStart && isEnd) {
            MapMarkerItem item = presenter.findMarker(timelineItem, true);
            if (item != null) {
                bp = MarkerBitmaps.drawTextOnIcon(getContext(), R.drawable.form_map_end, "");
                item.setBitmap(bp);

                mapManager.addMarker(item);
            }
        }

        if (isStart) {
            bp = MarkerBitmaps.drawTextOnIcon(getContext(), R.drawable.form_map_start, "");
        } else if (isEnd) {
            bp = MarkerBitmaps.drawTextOnIcon(getContext(), R.drawable.form_map_end, "");
        } else {
            // Middle items choose their icon by stop status and device change; a stop with a
            // device change uses its own image.
            if ("0".equals(timelineItem.getMoveStatus()) && timelineItem.hasChangeDevice()) {
                // 停留且换设备
                bp = BitmapFactory.decodeResource(getResources(), R.drawable.form_map_stop_iphone);
            } else if ("0".equals(timelineItem.getMoveStatus())) {
                // 停留
                bp = MarkerBitmaps.drawTextOnIcon(getContext(), R.drawable.form_map_stop, "");
            } else {
                // 行进过程
                if (timelineItem.hasChangeDevice()) {
                    // 换设备
                    bp = BitmapFactory.decodeResource(getResources(), R.drawable.form_map_change);
                } else {
                    // Moving items without a device change get no icon at all.
                    return;
                }
            }
        }

        // This reduces to isEnd && !isStart: only the last item of a list with two or more items
        // is matched exactly, while start, middle and lone items use the non-exact match.
        boolean exactly = !((isStart && isEnd) || !isEnd);
        MapMarkerItem item = presenter.findMarker(timelineItem, exactly);
        if (item != null) {
            item.setBitmap(bp);

            mapManager.addMarker(item);
        }
    }

    class InfoWindowAdapter extends MapCallbackAdapter {
        @Override
        public void onMapLoaded() {
            // Zoom gestures are enabled only once the map reports it has loaded.
            mapManager.setZoomGesturesEnabled(true);
        }

        @Override
        public View getInfoWindow(final MapMarkerItem marker) {
            // A new view is inflated for each marker. mapView is passed as the parent only for
            // layout params; the view is not attached to it.
            View infoWindowView = LayoutInflater.from(getContext())
                    .inflate(R.layout.emp_traj_map_info_window, mapView, false);
            TextView tvTitle = (TextView) infoWindowView.findViewById(R.id.tv_title);
            tvTitle.setText(marker.getTitle());

            TextView tvDesc = (TextView) infoWindowView.findViewById(R.id.tv_desc);
            TextView tvDesc2 = (TextView) infoWindowView.findViewById(R.id.tv_desc2);
            TextView tvDesc3 = (TextView) infoWindowView.findViewById(R.id.tv_desc3);
            ImageView dot = (ImageView) infoWindowView.findViewById(R.id.tv_icon);

            Object object = marker.getObject();
            // Customer markers show their subtitle in the third line with a dot, and timeline
            // markers use the first line.
            if (object instanceof CustomerModel) {
                tvDesc3.setText(marker.getSubTitle());
                tvDesc3.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            } else if (object instanceof TrajectoryDetail.TimelineItem) {
                TrajectoryDetail.TimelineItem timelineItem = (TrajectoryDetail.TimelineItem) object;

                tvDesc.setText(marker.getSubTitle());
                tvDesc.setVisibility(View.VISIBLE);

                // The device-change line appears only when the item has a change, and it includes
                // the change count.
                if (timelineItem.hasChangeDevice()) {
                    tvDesc2.setText(getString(R.string.emp_traj_map_change_device, timelineItem.getChangeDeviceCount()));
                    tvDesc2.setVisibility(View.VISIBLE);
                }
            }

            infoWindowView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Closing the window deselects its marker.
                    mapManager.setMarkerSelected(marker, false);
                }
            });

            return infoWindowView;
        }

        @Override
        public void onMarkerRemoved(MapMarkerItem item) {
            Object obj = item.getObject();
            if (obj instanceof CustomerModel) {
                CustomerModel model = (CustomerModel) obj;
                openCustomerDetail(model);
            }
        }
    }

    public void showMarker(MapMarkerItem location, double radius) {
        CircleOverlay2 circle = mapManager.createOverlay(location, radius);
        if (noMarkers) {
            mapManager.setOverlayLevel(circle, 0);
        }
    }

    public void showMarkers(List<MapMarkerItem> list) {
        PolygonOverlay overlay = mapManager.planRoute(list);
        if (noMarkers) {
            mapManager.setRouteLevel(overlay, 0);
        }
    }

    @Override
    public void onMessage(String message) {
        // no-op
    }

    public void showCustomers(List<CustomerModel> list) {
        // Markers are built only on the first call. Later calls ignore the passed list and just
        // unhide the markers stored then.
        if (customerMarkers.size() == 0) {
            for (CustomerModel customerModel : list) {
                MapMarkerItem item = buildCustomerMarker(customerModel);
                customerMarkers.add(item);
                mapManager.addMarker(item);
            }
        } else {
            // 隐藏后再显示
            for (MapMarkerItem next : customerMarkers) {
                mapManager.setMarkerVisible(next, true);
            }
        }
    }

    private MapMarkerItem buildCustomerMarker(CustomerModel customerModel) {
        MapMarkerItem markerItem = new MapMarkerItem<>();
        // Coordinates are stored as strings on the model and parsed here with the lenient parser.
        markerItem.setLatitude(FormatUtils.parseDoubleSafe(customerModel.getLatitude()));
        markerItem.setLongitude(FormatUtils.parseDoubleSafe(customerModel.getLongitude()));
        markerItem.setTitle(customerModel.getName());
        markerItem.setSubTitle(customerModel.getAddress());
        // The icon is decoded separately for each customer marker.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.form_customer_marker);
        markerItem.setBitmap(bitmap);
        markerItem.setObject(customerModel);
        return markerItem;
    }

    public void hideCustomers() {
        for (MapMarkerItem next : customerMarkers) {
            mapManager.setMarkerVisible(next, false);
        }
    }

    /**
     * 去掉轨迹开头和结尾处类型为 "0" 且没有定位点的条目
     */
    private void trimEdgeStops(List<TrajectoryDetail.TimelineItem> items) {
        // Front pass: removes stops without points from the head and stops at the first item that
        // is kept.
        Iterator<TrajectoryDetail.TimelineItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            TrajectoryDetail.TimelineItem item = iterator.next();
            if ("0".equals(item.getMoveStatus()) && (item.getPointIdList() == null || item.getPointIdList().size() == 0)) {
                iterator.remove();
            } else {
                break;
            }
        }

        // The back pass stops at index 1, so this pass never removes the first item. Example:
        // after the front pass, [1, 0 no points, 0 no points] loses index 2 and then index 1,
        // leaving [1].
        for (int i = items.size() - 1; i > 0; i--) {
            TrajectoryDetail.TimelineItem item = items.get(i);
            if ("0".equals(item.getMoveStatus()) && (item.getPointIdList() == null || item.getPointIdList().size() == 0)) {
                items.remove(i);
            } else {
                break;
            }
        }
    }

    /**
     * Must be implemented by the hosting activity; onActivityCreated throws otherwise.
     */
    public interface PresenterProvider {
        LocationPresenter getPresenter();
    }
}
