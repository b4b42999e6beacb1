/*
 * Lets the user build or edit a visit route through a draggable customer list, a map of the route,
 * and a visit order mode with a lock switch. onCreate reads an optional VisitRouteDetail and the
 * lock flag for its mode. initViews wires the adapter, the bottom buttons and the map. Once the
 * map reports it has loaded, the route is restored after a one-second delay. Each list change asks
 * RoutePresenter to show the route, while showMarkers stores the overlays and markers it receives
 * for drawing on the next map touch. collectRouteParams validates the input and copies the mode,
 * lock and customers into a VisitRoute.
 */
package com.talnodex.visit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.OperationType;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.drag.DragHelper;
import com.talnodex.util.drag.ItemTouchCallback;
import com.talnodex.visit.activity.VisitRouteChooseCustomerMapModeActivity;
import com.talnodex.visit.adapter.VisitLineAdapter;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRoute.RouteCustomer;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.entity.VisitSortType;
import com.talnodex.visit.presenter.RoutePresenter;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

import java.util.List;

public class NewVisitLineStep1Fragment extends BaseFragment implements VisitLineAdapter.LineChangeListener, VisitPageView {
    private RecyclerView recyclerView;
    private TextView customerCountView;
    private TextView labelView;
    private LocationServiceProxy locationService;
    private Location currentLocation;
    private VisitLineAdapter routeAdapter;
    private MapPresenter mapController;
    /**
     * Overlay points and markers from the last showMarkers call. pendingPoints is cleared once its
     * markers have been added in onMapTouched.
     */
    private List<PointQuery> routePoints;
    private List<MapMarkerItem> pendingPoints;

    private TextView switchTitleView;
    private TextView switchHintView;
    private ImageView mustVisitByTimeView;
    private View switchLayout;
    /**
     * Lock flags are kept per mode, so switching between TIME and ORDER brings back each mode's
     * own switch state in showVisit.
     */
    private boolean timeOrderLocked;
    private boolean orderLocked;
    /**
     * Becomes true only after the delayed restoreRoute in onMapLoaded has run, about one second
     * after the map loads.
     */
    private boolean mapLoaded = false;

    private VisitRouteDetail routeDetail;
    private VisitSortType visitOrderMode;
    private RoutePresenter routePresenter;
    /**
     * One-shot callback for locateAddress; onSelectionChanged delivers it at most once and clears
     * it.
     */
    private ResultCallback resultCallback;

    /**
     * With a null detail the arguments stay empty. onCreate then leaves the mode unset, and
     * initViews falls back to TIME.
     */
    public static NewVisitLineStep1Fragment newInstance(VisitRouteDetail visitRouteDetail) {
        Bundle bundle = new Bundle();
        NewVisitLineStep1Fragment newVisitLineFragment = new NewVisitLineStep1Fragment();
        if (visitRouteDetail != null) {
            bundle.putParcelable("key_visit_route_detail", visitRouteDetail);
        }
        newVisitLineFragment.setArguments(bundle);
        return newVisitLineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routePresenter = new RoutePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            routeDetail = bundle.getParcelable("key_visit_route_detail");
            if (routeDetail != null) {
                // A stored lock value of "1" locks only the resolved mode; the other mode's lock
                // starts off.
                VisitSortType sortMode = routePresenter.resolveSortMode(routeDetail);
                switch (sortMode) {
                    case TIME:
                        timeOrderLocked = "1".equals(routeDetail.getLockVisitOrder());
                        break;
                    case ORDER:
                        orderLocked = "1".equals(routeDetail.getLockVisitOrder());
                        break;
                    default:
                        break;
                }
                visitOrderMode = sortMode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_visit_line_step1, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
       recyclerView = (RecyclerView) view.findViewById(R.id.dslv);
       customerCountView = (TextView) view.findViewById(R.id.new_visit_line_step1_customer_num);
       labelView = (TextView) view.findViewById(R.id.label);
       switchTitleView = (TextView) view.findViewById(R.id.new_visit_line_step1_switch_title);
       switchHintView = (TextView) view.findViewById(R.id.new_visit_line_step1_switch_hint);
       mustVisitByTimeView = (ImageView) view.findViewById(R.id.new_visit_line_step1_must_visit_by_time);
       switchLayout = view.findViewById(R.id.new_visit_line_step1_switch_layout);
       routeAdapter = new VisitLineAdapter(getActivity(), recyclerView, null);
       ItemTouchCallback callback = new ItemTouchCallback(routeAdapter);
       // Final so that the drag listener below can start drags on it; it is attached to the list
       // further down, after the layout manager is set.
       final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
       // Runs before any items are set, so the count first reflects an empty list.
       updateCustomerCount();
       routeAdapter.setChangeListener(this);
       routeAdapter.setDragListener(new DragHelper() {
           @Override
           public void onStartDrag(RecyclerView.ViewHolder holder) {
               itemTouchHelper.startDrag(holder);
           }
       });

       recyclerView.setAdapter(routeAdapter);
       routeAdapter.setItemClickListener(new VisitLineAdapter.LineItemClickListener() {
           @Override
           public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
               final RouteCustomer item = routeAdapter.getItem(position);
               // Clicking an already selected customer does nothing. Otherwise the item's position
               // is stored one-based, so row 0 becomes 1; this is the number drawn on its marker.
               // Only location-type items are selected on the map.
               if (item != null && !routeAdapter.isSelected(item)) {
                   item.position = position + 1;
                   if (item.isLocationType()) {
                       MapMarkerItem<VisitRoute.RouteCustomer> markerItem = routePresenter.buildMapMarker(item);
                       selectMarker(markerItem);
                   }
               }
           }
       });
       recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
       recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, DensityUtil.dip2px(getActivity(), 0.5f),
                ContextCompat.getColor(getActivity(), R.color.divider_line)));
       itemTouchHelper.attachToRecyclerView(recyclerView);

       // bottom view
       view.findViewById(R.id.new_visit_line_step1_order_layout).setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(final View v) {
               VdsAgent.onClick(this, v);
               routePresenter.showSortPicker(visitOrderMode);
           }
       });
       view.findViewById(R.id.add_customer).setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                // With no customers yet, this opens the customer chooser through refresh;
                // otherwise it asks the presenter to save the current order.
                List<RouteCustomer> selectedItems = routeAdapter.getItems();
                if(CollectionUtils.isEmpty(selectedItems)) {
                    refresh();
                } else {
                    routePresenter.saveRouteOrder(selectedItems);
                }
           }
       });

       mustVisitByTimeView.setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(View v) {
               VdsAgent.onClick(this, v);
               // Flips the switch and stores the new state in the current mode's own lock. In any
               // other mode only the view's selected state changes.
               final boolean selected = !mustVisitByTimeView.isSelected();
               mustVisitByTimeView.setSelected(selected);
               switch (visitOrderMode) {
                   case TIME:
                       timeOrderLocked = selected;
                       break;
                   case ORDER:
                       orderLocked = selected;
                       break;
                   default:
                       break;
               }
           }
       });
       VisitSortType order = visitOrderMode;
       // 设置为null，以强制刷新页面
       visitOrderMode = null;
       // A fragment created without a route detail starts in TIME mode.
       showVisit(order == null ? VisitSortType.TIME : order);

        //初始化地图
        initMap();
        // initMap has to run first, because the map view comes from mapController.
        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.new_visit_line_step1_map_container);
        mapContainer.addView(mapController.getView());
    }

    public boolean isMapLoaded() {
        return mapLoaded;
    }

    private MapCallbackAdapter<VisitRoute.RouteCustomer> mapListener = new MapCallbackAdapter<VisitRoute.RouteCustomer>() {
        @Override
        public void onMapLoaded() {
            // 延迟1秒恢复路线，之后标记地图已加载
            labelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted on labelView, so it runs on the main thread.
                    restoreRoute();
                    mapLoaded = true;
                }
            }, 1000);
        }

        @Override
        public boolean onMarkerLongClicked(final MapMarkerItem<VisitRoute.RouteCustomer> markerItem) {
            selectMarker(markerItem);
            return true;
        }

        @Override
        public void onMapTouched() {
            super.onMapTouched();
            // In AUTO mode, or when there are no route points, the map is only refreshed;
            // otherwise the stored route points are drawn as overlays. Markers from showMarkers
            // are added once and then dropped, so later touches do not add them again.
            if (visitOrderMode == VisitSortType.AUTO || CollectionUtils.isEmpty(routePoints)) {
                mapController.refresh();
            } else {
                mapController.addOverlays(routePoints.toArray(new PointQuery[routePoints.size()]));
            }
            if (pendingPoints != null) {
                mapController.addMarkers(pendingPoints);
                pendingPoints = null;
            }
        }

        @Override
        public void onSelectionChanged(final boolean selected) {
            super.onSelectionChanged(selected);
            // The callback is copied to a local and the field cleared right away. A result is
            // therefore delivered at most once per locateAddress call, even though delivery is
            // posted to the UI thread.
            if (resultCallback != null) {
                final ResultCallback callback = resultCallback;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(selected);
                    }
                });
            }
            resultCallback = null;
        }
    };

    /**
     * 选中一个Item，同时处理旧的选中对象
     *
     * @param markerItem 目标对象
     */
    void selectMarker(final MapMarkerItem<VisitRoute.RouteCustomer> markerItem) {
        // Does nothing if the marker's customer is already selected. Otherwise the previous
        // selection's marker is rebuilt with the small view showing its stored position number.
        // The new marker gets the large view with its own number. The map zooms to each in turn
        // and ends on the new one.
        VisitRoute.RouteCustomer tag = markerItem.getTag();
        if (!routeAdapter.isSelected(tag)) {
            VisitRoute.RouteCustomer selected = routeAdapter.getSelected();
            if (selected != null) {
                MapMarkerItem<VisitRoute.RouteCustomer> old = routePresenter.buildMapMarker(selected);
                TextView small = routePresenter.createSmallMarkerView();
                small.setText(Integer.toString(selected.position));
                old.setResView(small);
                mapController.zoomToPoint(old, 0.5f, 1f);
            }
            routeAdapter.selectItem(tag);
            TextView large = routePresenter.createLargeMarkerView();
            large.setText(Integer.toString(tag.position));
            markerItem.setResView(large);
            mapController.zoomToPoint(markerItem, 0.5f, 1f);
        }
    }

    /**
     * The merge runs one second later on the main thread, using the adapter's items as they are at
     * that moment.
     */
    public void scheduleRouteRefresh() {
        // 在labelView上延迟执行mergeWithRouteItems
        labelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                routePresenter.mergeWithRouteItems(routeAdapter.getItems());
            }
        }, 1000);
    }

    /**
     * Keeps the last location reported by the location service; finishPage uses it to center the
     * map.
     */
    class CurrentLocationCallback extends DefaultLocationCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onLocation(Location location) {
            currentLocation = location;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map is built on the application context and started at once. onPause, onResume and
        // onDestroy forward the rest of its lifecycle.
        locationService = new LocationServiceProxy(getActivity(), new CurrentLocationCallback());
        locationService.switchProvider("com.talnodex.sales.gaode");
        mapController = new MapPresenter(getActivity().getApplicationContext(), mapListener, "com.talnodex.sales.gaode.texture");
        mapController.onCreate((Bundle) null);
        mapController.onStart();
    }

    @Override
    public void showVisit(final VisitSortType order) {
        // A call with the current mode does nothing. AUTO hides the switch layout, while TIME and
        // ORDER show it with their own texts and lock state. The adapter's sort mode and the label
        // always follow a new mode.
        if (visitOrderMode != order) {
            visitOrderMode = order;
            if (visitOrderMode == VisitSortType.AUTO) {
                switchLayout.setVisibility(View.GONE);
            } else {
                switchLayout.setVisibility(View.VISIBLE);
            }
            switch (visitOrderMode) {
                case TIME:
                    switchTitleView.setText(R.string.baifangyaoqiu_1);
                    switchHintView.setText(R.string.baifangyaoqiu_1_hint);
                    mustVisitByTimeView.setSelected(timeOrderLocked);
                    break;
                case ORDER:
                    switchTitleView.setText(R.string.baifangyaoqiu_2);
                    switchHintView.setText(R.string.baifangyaoqiu_2_hint);
                    mustVisitByTimeView.setSelected(orderLocked);
                    break;
                default:
                    break;
            }
            routeAdapter.setSortMode(visitOrderMode);
            labelView.setText(order.getNameRes());
        }
    }

    /**
     * 将用户的输入整合到{@link VisitRoute}中
     *
     * @param visitRoute 目标对象
     * @return true：参数整理合法
     */
    public boolean collectRouteParams(VisitRoute visitRoute) {
        // visitOrderMode has been set by initViews at this point. The lock is read from the switch
        // view, not from the per-mode flags. Validation stops at the first failure: no customers,
        // more than 50 customers (51 fails, 50 passes), or, in TIME mode, a customer without a
        // visit time.
        visitRoute.visitOrderWay = visitOrderMode.getValue();
        visitRoute.lockVisitOrder = mustVisitByTimeView.isSelected() ? 1 : 0;
        final boolean ok;
        if (routeAdapter.isEmpty()) {
            ok = false;
            showError2(getString(R.string.no_customer_hint));
        } else if (routeAdapter.getItemCount() > 50) {
            ok = false;
            showError2(getString(R.string.too_much_customer_hint));
        } else if (!validateCustomers()) {
            ok = false;
        } else {
            ok = true;
        }
        if (ok) {
            visitRoute.refRouteCustomerList = routeAdapter.getItems();
            // 不按时间拜访时才需要设置时间
            if (visitRoute.refRouteCustomerList != null && visitRoute.refRouteCustomerList.size() > 0
                    && !VisitSortType.TIME.getValue().equals(visitRoute.visitOrderWay)) {
                for (RouteCustomer customer: visitRoute.refRouteCustomerList) {
                    customer.setAllDayToday();
                }
            }
        }
        return ok;
    }

    /**
     * Only TIME mode is checked here. The first customer with an empty visit time shows a notice
     * dialog and fails validation. An empty list passes, since collectRouteParams rejects it
     * earlier.
     */
    public boolean validateCustomers() {
        if (visitOrderMode != VisitSortType.TIME) {
            return true;
        }
        List<RouteCustomer> customers = routeAdapter.getItems();
        if (!CollectionUtils.isEmpty(customers)) {
            for (int i = 0; i < customers.size(); i++) {
                final RouteCustomer customer = customers.get(i);
                if (StringUtils2.isEmpty(customer.getVisitTime())) {
                    // 提示未设置拜访时间
                    CallDialogs.showNotice(getChildFragmentManager(), getString(R.string.not_set_visit_time_hint),
                            getString(R.string.zhidaole));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the callback, then asks the map to take a snapshot for the address. The callback is
     * delivered only from onSelectionChanged, and a second call made before that replaces the
     * first callback.
     */
    public void locateAddress(String address, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        mapController.takeSnapshot(address);
    }

    public interface ResultCallback {
        public void onResult(boolean success);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapController != null) {
            mapController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapController != null) {
            mapController.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapController.onDestroy();
        locationService.forceStop();
    }

    @Override
    public void showMarkers(List<PointQuery> points, List<MapMarkerItem> markers) {
        // Both lists are only stored here; overlays and pending markers reach the map on the next
        // onMapTouched. The camera moves now, and the fit for several markers uses 40 dp of
        // padding.
        this.routePoints = points;
        this.pendingPoints = markers;
        if (!CollectionUtils.isEmpty(markers)) {
            // 只有一个点时直接移动到该点，否则缩放到能显示所有点
            if (markers.size() == 1) {
                mapController.moveToPoint(markers.get(0), true);
            } else {
                mapController.zoomToMarkers(markers, DensityUtils.dip2px(getActivity(), 40.0F));
            }
        }
    }

    @Override
    public boolean canDelete(RouteCustomer item) {
        // Only the customer currently selected on the map can be deleted.
        return routeAdapter.isSelected(item);
    }

    @Override
    public VisitSortType getVisit() {
        return visitOrderMode;
    }

    @Override
    public void showError2(String errorMsg) {
        ToastUtils.showShortToast(getActivity(), errorMsg);
    }

    /**
     * Opens the customer chooser in update mode with request code 89, which onActivityResult
     * matches.
     */
    @Override
    public void refresh() {
        // 拜访模块的编辑逻辑
        VisitRouteChooseCustomerMapModeActivity.startFromFragment(this, 89, OperationType.UPDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result, the adapter's current items are merged again through the presenter.
        if ((requestCode == 89) &&
                (resultCode == Activity.RESULT_OK)) {
            routePresenter.mergeWithRouteItems(routeAdapter.getItems());
        }
    }

    @Override
    public void finishPage() {
        // Centers the map on the last known location with the location drawable. Before any
        // location has arrived, it does nothing.
        if (currentLocation != null) {
            final MapMarkerItem<VisitRoute.RouteCustomer> item =
                    new MapMarkerItem<>(currentLocation.getPointX(), currentLocation.getPointY(),
                            currentLocation.getPoiName(), currentLocation.getAddress(), currentLocation.getRadius());
            item.setBitmapRes(R.drawable.location);
            mapController.moveToPoint(item, true);
        }
    }

    @Override
    public void onChanged() {
        // Called through LineChangeListener whenever the adapter's list changes. It redraws the
        // route and updates the count.
        routePresenter.showRouteOnMap(routeAdapter.getItems());
        updateCustomerCount();
    }

    private void updateCustomerCount() {
        List<RouteCustomer> items = routeAdapter.getItems();
        int locatedCount = 0;
        if (!CollectionUtils.isEmpty(items)) {
            for (RouteCustomer item : items) {
                // Counts customers whose isLocationType() is false. The text shows the total and
                // this count, so 5 customers with 2 such items give 5 and 2.
                if (!item.isLocationType()) {
                    ++ locatedCount;
                }
            }
        }
        customerCountView.setText(StringResources.formatString(R.string.kehuliebiao_num, Integer.toString(CollectionUtils.size(items)), Integer.toString(locatedCount)));
    }

    @Override
    public void showSchedules(List<RouteCustomer> refRouteCustomerList) {
        // Replaces the adapter's items and updates the customer count to match.
        routeAdapter.setItems(refRouteCustomerList);
        updateCustomerCount();
    }

    private void restoreRoute() {
        // Without a route detail the presenter loads customers. With a detail, the route items are
        // built from it and shown directly.
        if (routeDetail == null) {
            routePresenter.loadCustomers();
        } else {
            showSchedules(routePresenter.buildRouteItems(routeDetail));
        }
    }
}
