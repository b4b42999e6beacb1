/*
 * Lets the user pick customers for a visit route on a map, in either create or modify mode as
 * given by the "operation_type" extra. A NearbyVisitPresenter holds the selection logic: the
 * activity forwards clicks and marker events to it, and it calls back to draw customer or area
 * markers, focus a marker, fill the customer card and update the selected count. A MapPresenter
 * wraps the map view and gets the activity's lifecycle calls. The list-mode picker (request 1001)
 * and the selected-customer list (request 1002) are opened for a result, and onActivityResult
 * turns their answers into a reload, a cancel or a confirm. In create mode, confirming opens
 * NewVisitLineActivity; in modify mode it returns RESULT_OK to the caller.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.OperationType;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.location.entity.Location;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.navigation.MapLevels;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.util.BitmapUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.contract.VisitContract.VisitRouteChooseCustomerMapPresenter;
import com.talnodex.visit.contract.VisitContract.VisitRouteChooseCustomerMapView;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.presenter.NearbyVisitPresenter;
import com.talnodex.visit.visitroute.selectcustomer.listmode.SelectCustomerListModeActivity;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VisitRouteChooseCustomerMapModeActivity extends UserTrackActivity
        implements VisitRouteChooseCustomerMapView {

    /**
     * Kept so presenter callbacks can launch screens and show toasts from this activity.
     */
    private Activity activity;
    /**
     * The application context, used for the map and for loading the card's location icons.
     */
    private Context context;

    /**
     * Copy of the last list passed to showCustomers, in the same order as mapMarkers.
     */
    private List<CustomerVisitItem> customers;
    /**
     * One marker per entry in customers, each tagged with its CustomerVisitItem so findMarker can
     * map an item back to its marker.
     */
    private List<MapMarkerItem> mapMarkers;

    @BindView(R.id.fl_map_view_container)
    FrameLayout flMapViewContainer;
    @BindView(R.id.tv_selected_customers)
    TextView tvSelectedCustomers;
    @BindView(R.id.ll_customer_card)
    LinearLayout llCustomerCard;
    @BindView(R.id.iv_customer_selection)
    ImageView ivCustomerSelection;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_customer_address)
    TextView tvCustomerAddress;
    @BindView(R.id.tv_customer_followers)
    TextView tvCustomerFollowers;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private VisitRouteChooseCustomerMapPresenter presenter;
    private MapPresenter mapHelper;

    //标识添加或修改线路
    private int operationType;
    private LoadingDialog loadingDialog;

    /**
     * @param type 标识添加或修改线路
     */
    public static void start(Activity context, int requestCode, OperationType type) {
        // The OperationType is stored as its int code and read back in initData, and the result
        // goes to the caller under requestCode.
        Intent intent = new Intent();
        intent.putExtra("operation_type", type.getType());
        intent.setClass(context, VisitRouteChooseCustomerMapModeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, OperationType type) {
        Intent intent = new Intent();
        intent.putExtra("operation_type", type.getType());
        FragmentActivity actx = fragment.getActivity();
        // If the fragment is not attached to an activity, nothing is launched. Otherwise the
        // result is delivered to the fragment, not to its activity.
        if (actx != null) {
            intent.setClass(actx, VisitRouteChooseCustomerMapModeActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initView adds mapHelper's view. The presenter starts
        // last, after ButterKnife has bound the views its callbacks update.
        initData();
        initView();
        startPresenter();
    }

    private void initData() {
        activity = this;
        context = getApplicationContext();
        // A missing extra falls back to create mode.
        operationType = getIntent().getIntExtra("operation_type", OperationType.CREATE.getType());
        customers = new ArrayList<>();
        mapMarkers = new ArrayList<>();
        presenter = new NearbyVisitPresenter(this);

        // A plain marker tap sends the current zoom level to onMapStatusChange. A long press goes
        // to onMarkerClick and returns true to mark the event as handled.
        mapHelper = new MapPresenter(context, new MapCallbackAdapter<CustomerVisitItem>() {

            @Override
            public void onMarkerClicked(MapMarkerItem<CustomerVisitItem> marker) {
                float zoomLevel = mapHelper.getZoomLevel();
                presenter.onMapStatusChange(marker, zoomLevel);
            }

            @Override
            public boolean onMarkerLongClicked(MapMarkerItem<CustomerVisitItem> marker) {
                presenter.onMarkerClick(marker);
                return true;
            }
        }, "com.talnodex.sales.gaode");
        // A null bundle is passed, so the map does not restore any saved instance state.
        mapHelper.onCreate((Bundle) null);
    }

    private void initView() {
        setContentView(R.layout.activity_visit_line_choose_customer_map_mode);
        ButterKnife.bind(this);
        // The map view can only be attached after bind has filled flMapViewContainer.
        flMapViewContainer.addView(mapHelper.getView());
    }

    private void startPresenter() {
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map must be resumed and paused together with the activity. The presenter also
        // refreshes on every resume, including after returning from the sub-screens.
        mapHelper.onResume();
        presenter.resumeRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any loading dialog is dismissed before the map is destroyed, so no window stays attached
        // to a finished activity.
        dismissDialog();
        mapHelper.onDestroy();
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the reference makes a second call a no-op.
            loadingDialog = null;
        }
    }

    /**
     * All button handling is left to the presenter. The activity only maps each view id to one
     * presenter call.
     */
    @OnClick({R.id.tv_back, R.id.tv_list_mode, R.id.iv_customer_filter, R.id.ll_customer_card, R.id.tv_selected_customers, R.id.tv_confirm})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // 返回
        if (id == R.id.tv_back) {
            presenter.back();
        } else if (id == R.id.tv_list_mode) {
            presenter.saveVisitList();
        } else if (id == R.id.iv_customer_filter) {
            presenter.showDetail();
        } else if (id == R.id.ll_customer_card) {
            presenter.toggleSelection();
        } else if (id == R.id.tv_selected_customers) {
            presenter.submitVisits();
        } else if (id == R.id.tv_confirm) {
            presenter.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first, and presenter.back() is still
        // called afterwards.
        super.onBackPressed();

        presenter.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches openSelectedList and 1001 matches goSelectCustomer.
        switch (requestCode) {
            case 1002:
                // The selected list causes a reload only when it returns RESULT_OK with a non-null
                // intent.
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        presenter.reload();
                    }
                }
                break;
            case 1001:
                // From the list-mode picker, OK behaves like confirm(), CANCELED passes the cancel
                // back to this screen's caller, and any other result code reloads the map.
                if (resultCode == Activity.RESULT_OK) {
                    if (operationType == OperationType.CREATE.getType()) {
                        NewVisitLineActivity.launchCreate(this);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    presenter.reload();
                }
                break;
        }
    }

    @Override
    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void goSelectCustomer() {
        // List mode opens with the same operation type. In create mode this map screen closes at
        // once, so list mode takes its place instead of stacking on top of it.
        SelectCustomerListModeActivity.start(activity, 1001, OperationType.fromType(operationType));
        if (operationType == OperationType.CREATE.getType()) {
            finish();
        }
    }

    @Override
    public void onEmptyAction() {
        // 这里不需要做处理
    }

    @Override
    public void confirm() {
        // Create mode moves on to the new-route screen. Modify mode hands RESULT_OK back to
        // whoever opened this screen.
        if (operationType == OperationType.CREATE.getType()) {
            NewVisitLineActivity.launchCreate(this);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void moveToLocation(Location location) {
        // The location's coordinates are used as they are, without the wgs84ToGcj02 conversion
        // applied to customer markers, and the map moves to zoom 15.
        MapMarkerItem mark = new MapMarkerItem(location.getLongitude(), location.getLatitude());
        mapHelper.moveToPointWithZoom(mark, 15.0F, true);
    }


    @Override
    public void showCustomers(List<CustomerVisitItem> customerList) {
        customers.clear();
        customers.addAll(customerList);
        mapMarkers.clear();

        if (!CollectionUtils.isEmpty(customers)) {
            MapMarkerItem<CustomerVisitItem> customer;

            for (CustomerVisitItem item : customers) {
                MapPoint point = GeoCoordinateUtil.wgs84ToGcj02(item.getLatitude(), item.getLongitude());
                customer = new MapMarkerItem<>(point.getLongitude(), point.getLatitude());
                // The tag is what findMarker later matches against, so a marker without it can
                // never be found again.
                customer.setTag(item);
                setMarkerStyle(item, customer);
                mapMarkers.add(customer);
            }
        }

        mapHelper.addMarkers(mapMarkers);
    }

    /**
     * Chooses one of four drawables from the selected and focused flags. Size depends only on
     * focus: focused markers are 48x56 dp with 11 dp top padding, unfocused ones 32x37 dp with 9
     * dp, whatever the selection state.
     */
    private void setMarkerStyle(CustomerVisitItem item, MapMarkerItem<CustomerVisitItem> customer) {
        if (item.isSelected()) {
            if (item.isFocused()) {
                customer.setResView(
                        createMarkerView(DefaultParams.SELECTED_FOCUSED_WIDTH,
                                DefaultParams.SELECTED_FOCUSED_HEIGHT, DefaultParams.SELECTED_FOCUSED_PADDING_TOP,
                                R.drawable.icon_selected_focused_customer_in_map));
            } else {
                customer.setResView(
                        createMarkerView(DefaultParams.SELECTED_UNFOCUSED_WIDTH,
                                DefaultParams.SELECTED_UNFOCUSED_HEIGHT, DefaultParams.SELECTED_UNFOCUSED_PADDING_TOP,
                                R.drawable.icon_selected_unfocused_customer_in_map));
            }
        } else {
            if (item.isFocused()) {
                customer.setResView(
                        createMarkerView(DefaultParams.UNSELECTED_FOCUSED_WIDTH,
                                DefaultParams.UNSELECTED_FOCUSED_HEIGHT,
                                DefaultParams.UNSELECTED_FOCUSED_PADDING_TOP,
                                R.drawable.icon_unselected_focused_customer_in_map));
            } else {
                customer.setResView(
                        createMarkerView(DefaultParams.UNSELECTED_UNFOCUSED_WIDTH,
                                DefaultParams.UNSELECTED_UNFOCUSED_HEIGHT,
                                DefaultParams.UNSELECTED_UNFOCUSED_PADDING_TOP,
                                R.drawable.icon_unselected_unfocused_customer_in_map));
            }
        }
    }

    /**
     * Sizes are given in dp and converted to pixels with dip2px, so 48 dp becomes 96 px on a
     * density-2.0 screen. The text is empty, and the drawable background alone forms the marker.
     */
    public TextView createMarkerView(int width, int height, int top, int bg) {
        TextView textView = new TextView(this);
        // 这里使用dp设置文字大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, DensityUtils.dip2px(this, top), 0, 0);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setLayoutParams(
                new ViewGroup.LayoutParams(DensityUtils.dip2px(this, width), DensityUtils.dip2px(this, height)));
        textView.setBackgroundResource(bg);
        textView.setText("");
        return textView;
    }

    @Override
    public void showSelectedCount(int count) {
        // A positive count fills both labels with the number and enables the red confirm button.
        // Zero disables it and turns it gray. A negative count changes nothing.
        if (count > 0) {
            final String countSelected = String.format(StringResources.getString(R.string.yijingxunanze_djiakehu), count);
            tvSelectedCustomers.setText(countSelected);
            final String confirm = String.format(StringResources.getString(R.string.queding__d_), count);
            tvConfirm.setText(confirm);
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
        } else if (count == 0) {
            final String unSelected = getString(R.string.weixuanzhongkehu);
            tvSelectedCustomers.setText(unSelected);
            tvConfirm.setText(StringResources.getString(R.string.queding));
            tvConfirm.setEnabled(false);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_gray);
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String data) {
        ToastUtils.showShortToast(activity, data);
    }

    @Override
    public int getZoomLevel() {
        // The float zoom is truncated toward zero, so 14.8 is returned as 14.
        return (int) mapHelper.getZoomLevel();
    }

    @Override
    public void setSelectAll(boolean isSelect) {
        if (isSelect) {
            // Only the card's checkbox image changes. showCustomerCard calls this with the shown
            // item's selection state.
            ivCustomerSelection.setImageResource(R.drawable.checkbox_select);
        } else {
            ivCustomerSelection.setImageResource(R.drawable.checkbox_select_grey);
        }
    }

    @Override
    public void focusCustomer(CustomerVisitItem item) {
        // Restyles the matching marker from the item's current flags and zooms to it. Nothing
        // happens if no markers exist or no marker carries an equal item.
        if (!CollectionUtils.isEmpty(mapMarkers)) {
            MapMarkerItem<CustomerVisitItem> marker = findMarker(item, mapMarkers);
            if (marker != null) {
                setMarkerStyle(item, marker);
                mapHelper.zoomToPoint(marker, 0.5F, 1.0F);
            }
        }
    }

    @Override
    public void refreshCustomer(CustomerVisitItem item) {
        // Same effect as focusCustomer, but guards against a null item and does not check first
        // for an empty marker list.
        if (item != null) {
            MapMarkerItem<CustomerVisitItem> marker = findMarker(item, mapMarkers);
            if (marker != null) {
                setMarkerStyle(item, marker);
                mapHelper.zoomToPoint(marker, 0.5F, 1.0F);
            }
        }
    }

    /**
     * Linear scan that returns the first marker whose tag equals item by CustomerVisitItem.equals.
     * It returns null for a null item, an empty list or no match.
     */
    private MapMarkerItem<CustomerVisitItem> findMarker(CustomerVisitItem item, List<MapMarkerItem> markers) {
        if (item == null) {
            return null;
        }

        if (CollectionUtils.isEmpty(markers)) {
            return null;
        }

        for (MapMarkerItem marker : markers) {
            if (marker == null) {
                continue;
            }

            Object tag = marker.getTag();
            if (tag != null && tag instanceof CustomerVisitItem) {
                CustomerVisitItem itemFromTag = (CustomerVisitItem) tag;
                if (item.equals(itemFromTag)) {
                    return marker;
                }
            }
        }

        return null;
    }

    @Override
    public void openSelectedList() {
        VisitRouteSelectedCustomerListActivity.start(activity, 1002);
    }

    @Override
    public MapLevels.AdminLevel getMapDelegate() {
        return mapHelper.getMapLayer();
    }

    @Override
    public void showCustomerMarkers(List<AreaInfo> areas) {
        // Everything on the map is cleared first, so a null or empty area list leaves the map
        // blank.
        mapHelper.clearAll();
        if (!CollectionUtils.isEmpty(areas)) {
            List<MapMarkerItem> markerOptions = new ArrayList<>();
            for (AreaInfo area : areas) {
                if (area != null) {
                    MapMarkerItem markerOption;
                    // An unparseable longitude or latitude becomes 0.0, so that area is drawn at
                    // (0, 0) instead of being skipped.
                    markerOption = new MapMarkerItem(StringUtils.parseDoubleOrDefault(area.getLongitude(), 0.0),
                            StringUtils.parseDoubleOrDefault(area.getLatitude(), 0.0));
                    // Each area marker is a bitmap showing the area's count and name, not a view
                    // like the customer markers.
                    markerOption.setBitmap(createMarkerBitmap(area));
                    markerOptions.add(markerOption);
                }
            }
            mapHelper.addMarkers(markerOptions);
        }
    }

    @NonNull
    private Bitmap createMarkerBitmap(AreaInfo area) {
        return BitmapUtil.createCountBitmap(area.getCount(), area.getAreaName());
    }

    @Override
    public void showCustomerCard(CustomerVisitItem item) {
        // A null item hides the card, and a non-null item fills it from that customer.
        if (item == null) {
            llCustomerCard.setVisibility(View.GONE);
        } else {
            llCustomerCard.setVisibility(View.VISIBLE);
            setSelectAll(item.isSelected());
            tvCustomerName.setText(item.getCustomerName());
            // The address line shows getCustomerLevel. Its icon is the location icon when the
            // address source is LOCATION, and the handwritten icon otherwise.
            tvCustomerAddress.setText(item.getCustomerLevel());

            Drawable drawable;
            if (item.getCustomerType() == Customer.AddressSource.LOCATION) {
                drawable = context.getResources().getDrawable(R.drawable.work_icon_location);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.loc_icon_handwrite);
            }
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
            // minimum size here or the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCustomerAddress.setCompoundDrawables(drawable, null, null, null);

            // The followers line is filled with getCustomerIndustry.
            tvCustomerFollowers.setText(item.getCustomerIndustry());
        }
    }

    /**
     * Marker sizes in dp for setMarkerStyle. The selected and unselected sets hold the same
     * numbers, so only the focused flag changes the size.
     */
    public static class DefaultParams {
        // 选中 -- 当前
        private static final int SELECTED_FOCUSED_WIDTH = 48;
        private static final int SELECTED_FOCUSED_HEIGHT = 56;
        private static final int SELECTED_FOCUSED_PADDING_TOP = 11;

        // 选中 -- 非当前
        private static final int SELECTED_UNFOCUSED_WIDTH = 32;
        private static final int SELECTED_UNFOCUSED_HEIGHT = 37;
        private static final int SELECTED_UNFOCUSED_PADDING_TOP = 9;

        // 非选中 -- 当前
        private static final int UNSELECTED_FOCUSED_WIDTH = 48;
        private static final int UNSELECTED_FOCUSED_HEIGHT = 56;
        private static final int UNSELECTED_FOCUSED_PADDING_TOP = 11;

        // 非选中 -- 非当前
        private static final int UNSELECTED_UNFOCUSED_WIDTH = 32;
        private static final int UNSELECTED_UNFOCUSED_HEIGHT = 37;
        private static final int UNSELECTED_UNFOCUSED_PADDING_TOP = 9;
    }

}
