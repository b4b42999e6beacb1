/*
 * Shows the customers of one visit route as numbered markers on a map, with a swiping card pager
 * of the same customers along the bottom. Map and pager events go to a VisitCustomerPresenter
 * built from the route id and optional route code. The map's loaded callback is what starts
 * presenter.load(); the presenter then calls back into showCustomers, showMarkers, refreshMap,
 * scrollToCustomer and the focus methods. showMarkers sorts customers by order index, builds a
 * marker per located customer and a two-point line between consecutive ones, and records the
 * marker count that refreshMap uses to choose the zoom.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.visit.contract.VisitRouteDetailContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.presenter.VisitCustomerPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：拜访计划详情的地图模式
 *
 */
public class VisitRouteDetailMapModeActivity extends UserTrackActivity implements
        ViewPager.OnPageChangeListener,
        VisitRouteDetailContract.VisitCustomerView {

    /**
     * 拜访计划Id
     */
    private String routeId;

    /**
     * 计划编号
     */
    private String routeCode;

    /**
     * Returns without starting anything when the activity is null or routeId is empty; route_code
     * is added only when planCode is non-empty, so the new screen reads null for it otherwise.
     */
    public static void start(Activity activity, int requestCode, String routeId, String planCode) {
        if (activity == null || TextUtils.isEmpty(routeId)) return;
        Intent data = new Intent();
        data.setClass(activity, VisitRouteDetailMapModeActivity.class);
        data.putExtra("route_id", routeId);
        if (!TextUtils.isEmpty(planCode)) {
            data.putExtra("route_code", planCode);
        }
        activity.startActivityForResult(data, requestCode);
    }

    /**
     * Finishes before any field is set up when route_id is missing; Android then goes on to
     * onDestroy without onResume or onPause, which is why onDestroy checks mapManager for null.
     * initData must run before initViews, since initViews installs the pager adapter and map view
     * that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        routeId = intent.getStringExtra("route_id");
        if (TextUtils.isEmpty(routeId)) {
            finish();
            return;
        }
        routeCode = intent.getStringExtra("route_code");
        initData();
        initViews();
        initListeners();
    }

    private Activity activity;
    private Context context;
    private CustomerPagerAdapter pagerAdapter;
    private MapPresenter mapManager;
    private LoadingDialog loadingDialog;
    private VisitRouteDetailContract.VisitCustomerPresenterApi presenter;
    private List<VisitRouteDetail.Customer> customers; // 有效的拜访客户
    /**
     * Rebuilt together by showMarkers and drawn by refreshMap; findMarker also searches
     * customerMarkers when the presenter focuses a customer.
     */
    private List<MapMarkerItem> customerMarkers;
    private List<PointQuery> routeLines;

    private void initData() {
        activity = this;
        context = getApplicationContext();
        // The presenter gets this activity as its view and calls back into the VisitCustomerView
        // methods below.
        presenter = new VisitCustomerPresenter(VisitRouteDetailMapModeActivity.this, routeId, routeCode);
        customers = new ArrayList<>();
        pagerAdapter = new CustomerPagerAdapter(context);
        // The adapter keeps this same list instance, so showCustomers refills it in place rather
        // than replacing it.
        pagerAdapter.setCustomers(customers);
        customerMarkers = new ArrayList<>();
        routeLines = new ArrayList<>();
        // All map callbacks forward to the presenter; the only presenter.load() call is in
        // onMapLoaded, so data loading starts only once the map reports it is loaded.
        mapManager = new MapPresenter(
                context, new MapCallbackAdapter<VisitRouteDetail.Customer>() {
            @Override
            public void onMapLoaded() {
                // 地图加载完毕后通知presenter
                presenter.load();
            }

            // The current zoom and marker go to onMapStatusChange before onMarkerClick, so the
            // presenter has the map state before it handles the click.
            @Override
            public void onMarkerClicked(MapMarkerItem<VisitRouteDetail.Customer> markerItem) {
                float zoomLevel = mapManager.getZoomLevel();
                presenter.onMapStatusChange(markerItem, zoomLevel);
                presenter.onMarkerClick(markerItem);
            }

            // A long press is handled like a click but without the status update, and returns true
            // to report the event as handled.
            @Override
            public boolean onMarkerLongClicked(MapMarkerItem<VisitRouteDetail.Customer> markerItem) {
                presenter.onMarkerClick(markerItem);
                return true;
            }

            // A touch on the map reports a status change with no marker, only the current zoom
            // level.
            @Override
            public void onMapTouched() {
                presenter.onMapStatusChange(null, mapManager.getZoomLevel());
            }
        }, "com.talnodex.sales.gaode");
        // Null is passed instead of savedInstanceState, so no saved map state is handed to the map
        // on re-creation.
        mapManager.onCreate(null);
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_customer_page)
    ViewPager vpCustomerPage;
    @BindView(R.id.fl_map_view_container)
    FrameLayout flMapViewContainer;
    @BindView(R.id.tv_no_location_customers_count)
    TextView tvNoLocationCustomersCount;

    /**
     * Needs initData to have run, because it uses pagerAdapter and mapManager.getView().
     */
    private void initViews() {
        setContentView(R.layout.activity_visit_plan_detail_map_mode);
        ButterKnife.bind(this);
        // 初始化页面列表
        vpCustomerPage.setAdapter(pagerAdapter);
        vpCustomerPage.addOnPageChangeListener(this);
        // 点击页面（非滑动）时通知presenter
        vpCustomerPage.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 触摸按下X坐标
             */
            private float downX;
            /**
             * 触摸按下Y坐标
             */
            private float downY;

            // Tells a tap from a swipe. ACTION_DOWN is stored and returned false so the pager
            // still swipes. On ACTION_UP a move over 20 pixels on either axis is left to the
            // pager; otherwise it counts as a tap, e.g. down at (100, 200) and up at (110, 205)
            // gives dx 10 and dy 5, so the customer detail opens and the UP is consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // 不消费事件
                        return false;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        float dx = Math.abs(downX - upX);
                        float dy = Math.abs(downY - upY);
                        if (dx > 20f || dy > 20f) {
                            // 不消费事件
                            return false;
                        }
                        // 消费事件
                        presenter.openCustomerDetail();
                        return true;
                    default:
                        // 不消费事件
                        return false;
                }
            }
        });
        // The map view is added to the bound container, so this has to come after setContentView
        // and ButterKnife.bind.
        flMapViewContainer.addView(mapManager.getView());
    }

    private void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapManager is still null when onCreate finished early for a missing route_id.
        if (mapManager != null) {
            mapManager.onDestroy();
        }
    }

    @OnClick(R.id.tv_back)
    @Instrumented
    public void onClick(View view) {
        // The click is handed to the GrowingIO VdsAgent before the back button closes the screen.
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.tv_back) {
            closeView();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The raw pager position is passed; with the looping adapter it can be far larger than the
        // number of customers.
        presenter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses only a showing dialog, so it can be called when no loading was shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showShortToast(activity, content);
    }

    @Override
    public void showCustomers(List<VisitRouteDetail.Customer> allCustomers) {
        // An empty or null result hides the pager; notifyDataSetChanged lets getCount switch
        // between 0, 1 and the looping count.
        customers.clear();
        if (!CollectionUtils.isEmpty(allCustomers)) {
            // 有数据，显示底部ViewPager
            customers.addAll(allCustomers);
            vpCustomerPage.setVisibility(View.VISIBLE);
        } else {
            // 没有数据，隐藏底部ViewPager
            vpCustomerPage.setVisibility(View.GONE);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToCustomer(int position) {
        // Nothing happens when the pager is already there. A forward target is set in one jump; a
        // backward target is stepped through one index at a time, e.g. from 5 to 2 it sets 5, 4, 3
        // and then 2.
        int curPos = vpCustomerPage.getCurrentItem();
        if (curPos != position) {
            // 注意：因为无限滚动，这里左边可能会极其耗内存
            if (curPos < position) {
                vpCustomerPage.setCurrentItem(position);
            } else {
                for (int i = curPos; i >= position; i--) {
                    vpCustomerPage.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void updateNoLocationCount(int count) {
        // Zero hides the label; any other count is formatted into the wudingwei_d_jia string
        // resource.
        if (count == 0) {
            // 没有未定位客户
            tvNoLocationCustomersCount.setVisibility(View.GONE);
        } else {
            // 显示未定位客户数量
            tvNoLocationCustomersCount.setVisibility(View.VISIBLE);
            String noLocationDesc = String.format(getString(R.string.wudingwei_d_jia), count);
            tvNoLocationCustomersCount.setText(noLocationDesc);
        }
    }

    /**
     * Number of markers built by the last showMarkers call; refreshMap reads it, so showMarkers
     * must run first.
     */
    private int markerCount;

    @Override
    public void showMarkers(List<VisitRouteDetail.Customer> allCustomers) {
        // Both lists are cleared first so each call replaces the previous markers and lines; a
        // null or empty input still reaches the camera step below with zero markers.
        customerMarkers.clear();
        routeLines.clear();
        if (!CollectionUtils.isEmpty(allCustomers)) {
            // 按照收号正序排列，这样线与点的关系才会有序
            Collections.sort(allCustomers, new Comparator<VisitRouteDetail.Customer>() {
                @Override
                public int compare(VisitRouteDetail.Customer o1, VisitRouteDetail.Customer o2) {
                    // Sorts the caller's list in place. Nulls come first, then ascending parsed
                    // order index, e.g. "3" against "5" gives 3 - 5 = -2, so 3 comes first.
                    if (o1 == null) {
                        return (o2 == null) ? 0 : -1;
                    } else {
                        return (o2 == null) ? 1 : (StringUtils.parseInt(o1.getOrderIndex()) - StringUtils.parseInt(o2.getOrderIndex()));
                    }
                }
            });

            MapMarkerItem lastMarker = null;
            MapMarkerItem mapMarker = null;
            // 处理有效的坐标
            for (VisitRouteDetail.Customer customer : allCustomers) {
                if (customer == null) continue;
                String longitudeStr = customer.getLongitude();
                String latitudeStr = customer.getLatitude();
                // 跳过未定位的客户
                if (TextUtils.isEmpty(longitudeStr) || TextUtils.isEmpty(latitudeStr)) {
                    continue;
                }

                // Only a point at exactly latitude 0 and longitude 0 is dropped; such a customer,
                // like an unlocated one, gets no marker and leaves lastMarker unchanged.
                double longitude = StringUtils.parseDouble(longitudeStr);
                double latitude = StringUtils.parseDouble(latitudeStr);
                // 跳过(0, 0)点
                if (latitude == 0 && longitude == 0) continue;

                // 每次创建新的图钉
                mapMarker = createMarker(customer);
                customerMarkers.add(mapMarker);

                // 规划线路
                // 如果上一个点为空（意味着当前点是第一个点），则直接跳过
                if (lastMarker != null) {
                    // Each segment joins the previous located customer to this one; skipped
                    // customers do not reset lastMarker, so the segment bridges over them.
                    List<MapMarkerItem> lineMarkers = new ArrayList<>();
                    lineMarkers.add(lastMarker);
                    lineMarkers.add(mapMarker);
                    // The customer is read back from the tag set in createMarker.
                    VisitRouteDetail.Customer lastCustomer = (VisitRouteDetail.Customer) lastMarker.getTag();
                    // 相邻收号的客户画实线
                    if (StringUtils.parseInt(customer.getOrderIndex()) - StringUtils.parseInt(lastCustomer.getOrderIndex()) <= 1) {
                        // An order gap of at most 1, e.g. 3 then 4, gives a plain segment; a
                        // larger gap, e.g. 3 then 5 when customer 4 had no location, gives the
                        // same segment plus setIncludeHidden(true).
                        routeLines.add(
                                new PointQuery()
                                        .setLimit(StringResources.getColor(R.color.blue_light))
                                        .setRadius((float) DensityUtils.dp2px(context, 2))
                                        .setPoints(lineMarkers)
                        );
                    }
                    // 序号不相邻的客户
                    else {
                        routeLines.add(
                                new PointQuery()
                                        .setLimit(StringResources.getColor(R.color.blue_light))
                                        .setRadius((float) DensityUtils.dp2px(context, 2))
                                        .setPoints(lineMarkers)
                                        .setIncludeHidden(true)
                        );
                    }
                }
                // 处理完成后将相邻两个点，前一个替换成后一个
                lastMarker = mapMarker;
            }
        }

        // Exactly one marker moves the map to it; zero or several markers go to
        // mapManager.showMarkers, so an empty list is passed there too.
        markerCount = CollectionUtils.size(customerMarkers);
        // 只有一个点时直接移动到该点，否则显示所有点
        if (markerCount == 1) {
            mapManager.moveToPoint(customerMarkers.get(0), true);
        } else {
            mapManager.showMarkers(customerMarkers);
        }
    }

    @Override
    public void refreshMap() {
        // With one marker zoomBy gets getMaxZoomLevel() - 1, with several it gets getZoomLevel() -
        // 1, and with none the zoom is left alone.
        if (markerCount == 1) {
            // 一个点的时候，默认放大一级
            mapManager.zoomBy(mapManager.getMaxZoomLevel() - 1f);
        } else if (markerCount > 1) {
            // 多个点时缩小一级
            mapManager.zoomBy(mapManager.getZoomLevel() - 1f);
        }
        // Markers are added on every call; with no route lines only refresh() follows, otherwise
        // the lines go to addOverlays as an array and any exception there is printed and
        // swallowed, leaving the markers added.
        mapManager.addMarkers(customerMarkers);
        if (CollectionUtils.isEmpty(routeLines)) {
            // 刷新图钉的显示
            mapManager.refresh();
        } else {
            try {
                mapManager.addOverlays(
                        routeLines.toArray(new PointQuery[routeLines.size()])
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述：使用model创建一个图钉实体
     *
     * @param customer 图钉Model
     * @return 图钉实体
     */
    private MapMarkerItem<VisitRouteDetail.Customer> createMarker(VisitRouteDetail.Customer customer) {
        // Returns null for a null customer. The conversion takes latitude first, while the marker
        // constructor takes the converted longitude first; the customer is stored as the tag that
        // findMarker and the line builder read back.
        if (customer == null) return null;
        MapPoint point =
                GeoCoordinateUtil.wgs84ToGcj02(
                        StringUtils.parseDouble(customer.getLatitude()),
                        StringUtils.parseDouble(customer.getLongitude())
                );
        MapMarkerItem<VisitRouteDetail.Customer> markerItem = new MapMarkerItem<>(point.getLongitude(), point.getLatitude());
        markerItem.setTag(customer);
        markerItem.setLinked(true);
        bindMarkerIcon(customer, markerItem);
        return markerItem;
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void openCustomerDetail(String customerCode) {
        // Only the customer code is passed on; opening is left to
        // CustomerDetailActivity.openIfExists.
        CustomerDetailActivity.openIfExists((Context) activity, customerCode);
    }

    @Override
    public void focusCustomer(VisitRouteDetail.Customer customer) {
        if (customer != null) {
            // The icon is rebuilt from the customer's isFocus flag before the map zooms to it; a
            // customer with no marker, such as an unlocated one, changes nothing.
            MapMarkerItem<VisitRouteDetail.Customer> markerItem = findMarker(customer, customerMarkers);
            if (markerItem != null) {
                bindMarkerIcon(customer, markerItem);
                // 设置选中的点到屏幕的中心点
                mapManager.zoomToPoint(markerItem, 0.5f, 1);
            }
        }
    }

    @Override
    public void unfocusCustomer(VisitRouteDetail.Customer customer) {
        if (customer != null) {
            // Only moves the map to the customer's marker; a customer with no marker changes
            // nothing.
            MapMarkerItem<VisitRouteDetail.Customer> markerItem = findMarker(customer, customerMarkers);
            if (markerItem != null) {
                // 移动地图到该图钉
                mapManager.moveTo(markerItem);
            }
        }
    }

    /**
     * 功能描述：在markerItems中查找customer对应的图钉
     *
     * @param customer      客户
     * @param markerItems 图钉
     * @return 图钉，不存在时返回null
     */
    private MapMarkerItem<VisitRouteDetail.Customer> findMarker(VisitRouteDetail.Customer customer, List<MapMarkerItem> markerItems) {
        // Linear scan returning the first marker whose tag equals the customer by equals; null
        // when the customer is null, the list is empty or nothing matches.
        MapMarkerItem<VisitRouteDetail.Customer> markerItem = null;
        if (customer == null) return markerItem;
        if (!CollectionUtils.isEmpty(markerItems)) {
            for (MapMarkerItem tmpItem : markerItems) {
                if (tmpItem != null) {
                    Object tag = tmpItem.getTag();
                    if (tag != null && tag instanceof VisitRouteDetail.Customer && customer.equals(tag)) {
                        markerItem = tmpItem;
                        break;
                    }
                }
            }
        }
        return markerItem;
    }

    /**
     * 功能描述：绑定图钉图标
     *
     * @param customer 用户点
     * @param target   绑定图标的图钉
     */
    private void bindMarkerIcon(VisitRouteDetail.Customer customer, MapMarkerItem target) {
        // The icon size follows customer.isFocus() through createMarkerView.
        if (customer.isFocus()) {
            target.setResView(
                    createMarkerView(customer.getOrderIndex(), customer.isFocus())
            );
        } else {
            target.setResView(
                    createMarkerView(customer.getOrderIndex(), customer.isFocus())
            );
        }
    }

    /**
     * A focused marker is 25x29 dp with 12dip text and 5 dp top padding; otherwise 21x24 dp with
     * 10dip text and 3 dp padding, on the same background.
     */
    public View createMarkerView(String markerText, boolean focus) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(StringResources.getColor(R.color.white));
        textView.setText(markerText);
        if (focus) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            textView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            DensityUtils.dp2px(context, 25),
                            DensityUtils.dp2px(context, 29)
                    )
            );
            textView.setPadding(0, DensityUtils.dp2px(context, 5), 0, 0);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            textView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            DensityUtils.dp2px(context, 21),
                            DensityUtils.dp2px(context, 24)
                    )
            );
            textView.setPadding(0, DensityUtils.dp2px(context, 3), 0, 0);
        }
        textView.setBackgroundResource(R.drawable.position_number_small);
        return textView;
    }

    /**
     * 功能描述：页面Adapter
     */
    public static class CustomerPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<VisitRouteDetail.Customer> customers;

        public CustomerPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public void setCustomers(List<VisitRouteDetail.Customer> customers) {
            // Keeps the caller's list reference, so later changes to that list show after
            // notifyDataSetChanged.
            this.customers = customers;
        }

        @Override
        public int getCount() {
            // Zero or one customer gives that count; two or more give Integer.MAX_VALUE so the
            // pager can keep swiping in a loop.
            int size = CollectionUtils.size(customers);
            // 多于一个客户时无限循环
            size = (size > 1) ? Integer.MAX_VALUE : size;
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand; destroyItem
            // removes the same view.
            View view = inflater.inflate(R.layout.view_pager_item_visit_plan_detail_map_mode, null);

            // 无限循环，按客户数取余
            position = position % customers.size();
            // The page index maps back into the list by remainder, e.g. with 3 customers page 7
            // shows customer index 1.
            bindItem(view, customers.get(position));

            container.addView(view);
            return view;
        }

        /**
         * 功能描述：绑定Item
         *
         * @param target ItemView
         * @param model  对应的数据model
         */
        private void bindItem(View target, VisitRouteDetail.Customer model) {
            // The item layout must hold all four ids and the model must be non-null, since each is
            // used directly.
            TextView tvCustomerName = (TextView) target.findViewById(R.id.tv_customer_name);
            TextView tvStartAndEndTime = (TextView) target.findViewById(R.id.tv_time);
            TextView tvCustomerAddress = (TextView) target.findViewById(R.id.tv_customer_address);
            TextView tvFollowers = (TextView) target.findViewById(R.id.tv_customer_followers);

            tvCustomerName.setText(model.getName());
            tvStartAndEndTime.setText(model.getTimeDesc());
            tvCustomerAddress.setText(model.getLocationDesc());
            tvFollowers.setText(model.getFollowUpNames());
        }
    }
}
