/*
 * Prepares a visit route for list and map display and writes its order back. Route rows come
 * either from a route detail, whose customers seed the cached customers list, or from that cache
 * once it is filled. loadCustomers and mergeWithRouteItems refill the cache from the visit
 * repository on a pool thread and post the rows to the view. Each path that builds a row converts
 * its coordinates from WGS-84 to GCJ-02. showRouteOnMap numbers the rows, builds markers and
 * connecting lines, then uploads the order; saveRouteOrder uploads and then refreshes the view.
 * Every read or write of the customers cache holds this presenter's monitor.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.entity.VisitSortType;
import com.talnodex.visit.fragment.VisitPageView;
import com.talnodex.visit.remote.DualVisitDataApi;

import java.util.ArrayList;
import java.util.List;

public class RoutePresenter extends BasePresenter<VisitPageView> {
    /**
     * Route line color, passed to each PointQuery through setLimit.
     */
    private int mainColor;
    /**
     * Text color of the numbered marker views.
     */
    private int whiteColor;
    /**
     * Repository rows backing the route; null until the first detail build or repository load.
     * toCustomerEntity writes times back into these same objects before upload.
     */
    private List<CustomerVisitItem> customers;

    public RoutePresenter(VisitPageView view) {
        // Colors are resolved once, from the activity the base presenter provides.
        attachView(view);
        Activity activity = getActivity2();
        mainColor = ContextCompat.getColor(activity, R.color.main_red);
        whiteColor = ContextCompat.getColor(activity, R.color.white);
    }

    /**
     * Returns null when there is neither a detail nor a cache, or when the cache is null and the
     * detail has no customers. The first call with a detail fills the cache. Later calls ignore
     * the detail's customers and rebuild from the cache, using the detail only for the sort mode.
     * Time ranges are set only under TIME sort.
     */
    public synchronized List<VisitRoute.RouteCustomer> buildRouteItems(VisitRouteDetail detail) {
        if (detail == null && customers == null) {
            return null;
        }

        VisitSortType sort = resolveSortMode(detail);
        List<VisitRoute.RouteCustomer> items = new ArrayList<>();
        if (customers == null) {
            List<VisitRouteDetail.Customer> target = detail.getCustomers();
            if (CollectionUtils.isEmpty(target)) {
                return null;
            }
            customers = new ArrayList<>();
            for (VisitRouteDetail.Customer customer : target) {
                VisitRoute.RouteCustomer item = new VisitRoute.RouteCustomer();
                item.customerName = customer.getName();
                item.customerCode = customer.getCode();
                item.location = customer.getLocDesc();
                item.addressType = customer.isMarked() ? Customer.AddressSource.LOCATION : Customer.AddressSource.INPUT;

                // Detail coordinates are strings; unparsable or missing values become 0 before
                // conversion.
                MapPoint p = GeoCoordinateUtil.wgs84ToGcj02(parseCoordinate(customer.getLatitude()), parseCoordinate(customer.getLongitude()));
                item.latitude = p.getLatitude();
                item.longitude = p.getLongitude();

                if (sort == VisitSortType.TIME) {
                    item.setTimeRange(customer.getStartTime(), customer.getEndTime());
                }

                // An all-day flag of "1" marks the item all day whatever the sort mode.
                if ("1".equals(customer.getAllDay())) {
                    item.setAllDayToday();
                }

                items.add(item);
                // The cache is seeded in the same order as the rows, so it mirrors the detail's
                // customer order.
                customers.add(customer.toCustomerData());
            }
        } else {
            // In this branch, location comes from getCustomerLevel and address type from
            // hasCustomerFlag, unlike the detail branch.
            for (CustomerVisitItem source : customers) {
                VisitRoute.RouteCustomer item = new VisitRoute.RouteCustomer();
                item.customerName = source.getCustomerName();
                item.customerCode = source.getCustomerCode();
                item.location = source.getCustomerLevel();
                item.addressType = source.hasCustomerFlag() ? Customer.AddressSource.LOCATION : Customer.AddressSource.INPUT;

                MapPoint p = GeoCoordinateUtil.wgs84ToGcj02(source.getLatitude(), source.getLongitude());
                item.latitude = p.getLatitude();
                item.longitude = p.getLongitude();
                if (sort == VisitSortType.TIME) {
                    item.setTimeRange(source.getStartTime(), source.getEndTime());
                }

                if ("1".equals(source.getAllDay())) {
                    item.setAllDayToday();
                }
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Maps visitOrderWay onto the enum by comparing it with each candidate's getValue(). A null
     * detail, a null way or an unknown value yields AUTO. Example: a way equal to ORDER.getValue()
     * gives ORDER.
     */
    public VisitSortType resolveSortMode(VisitRouteDetail detail) {
        VisitSortType sort;
        if (detail == null) {
            sort = VisitSortType.AUTO;
        } else {
            String visitOrderWay = detail.getVisitOrderWay();
            if (VisitSortType.TIME.getValue().equals(visitOrderWay)) {
                sort = VisitSortType.TIME;
            } else if (VisitSortType.ORDER.getValue().equals(visitOrderWay)) {
                sort = VisitSortType.ORDER;
            } else {
                sort = VisitSortType.AUTO;
            }
        }
        return sort;
    }

    /**
     * Any parse failure, including a null input (Double.parseDouble throws on null), yields 0.0.
     * One bad coordinate therefore places that customer at zero instead of aborting the whole
     * build.
     */
    static double parseCoordinate(String input) {
        double result = 0D;
        try {
            result = Double.parseDouble(input);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Labels follow enum declaration order, and the current mode is preselected; the index is 0
     * when current matches no mode. The chosen position is mapped back by comparing label text, so
     * if two modes share a label the earlier one wins.
     */
    public void showSortPicker(VisitSortType current) {
        final VisitSortType[] values = VisitSortType.values();
        int selection = 0;
        int index = 0;
        final List<String> labels = new ArrayList<>(values.length);
        for (VisitSortType visitSortType : values) {
            if (current == visitSortType) {
                selection = index;
            }
            labels.add(StringResources.getString(visitSortType.getNameRes()));
            index++;
        }

        LoadingDialog.create(getActivity2()).show(StringResources.getString(R.string.qingxuanze), selection, labels, new LoadingDialog.DialogCallback() {
            @Override
            public void onSelected(int position) {
                String label = labels.get(position);
                for (VisitSortType visitSortType : values) {
                    if (StringResources.getString(visitSortType.getNameRes()).equals(label)) {
                        getView().showVisit(visitSortType);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the outcome of the save is not reported. Only
     * items whose code is found in the cache are sent.
     */
    private void uploadRouteOrder(final List<VisitRoute.RouteCustomer> items) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The repository is created per call, on the worker thread.
                DualVisitDataApi dataSource = DataSourceFactory.createVisitRepository(getActivity2());
                List<CustomerVisitItem> updateList = new ArrayList<>();
                for (VisitRoute.RouteCustomer item : items) {
                    CustomerVisitItem entity = toCustomerEntity(item);
                    if (entity != null) {
                        updateList.add(entity);
                    }
                }
                dataSource.saveVisitRoutes(updateList, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
    }

    /**
     * Replaces the cache with the repository's rows and shows them; on failure the cache and the
     * view stay as they were.
     */
    public void loadCustomers() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DualVisitDataApi dataSource = DataSourceFactory.createVisitRepository(getActivity2());
                dataSource.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(List<CustomerVisitItem> items) {
                        final List<VisitRoute.RouteCustomer> result = new ArrayList<>();
                        // The cache swap and the conversion hold the presenter's monitor, so
                        // buildRouteItems and toCustomerEntity only ever see a complete list.
                        synchronized (RoutePresenter.this) {
                            customers = items;
                            for (CustomerVisitItem customer : customers) {
                                VisitRoute.RouteCustomer item = toRouteItem(customer);
                                result.add(item);
                            }
                        }
                        // The view is read once here; when getView() returns null nothing is
                        // posted.
                        final VisitPageView view = getView();
                        if (view != null) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    view.showSchedules(result);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
    }

    /**
     * Works like loadCustomers, keeping the repository's order and membership. Wherever an element
     * of items equals() a fresh row, that element is shown instead, so edits held by the caller
     * survive the reload. Caller items with no matching repository row are dropped.
     */
    public void mergeWithRouteItems(final List<VisitRoute.RouteCustomer> items) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DualVisitDataApi dataSource = DataSourceFactory.createVisitRepository(getActivity2());
                dataSource.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
                    @Override
                    public void onSuccess(List<CustomerVisitItem> value) {
                        final List<VisitRoute.RouteCustomer> result = new ArrayList<>();
                        synchronized (RoutePresenter.this) {
                            customers = value;
                            for (CustomerVisitItem customer : customers) {
                                VisitRoute.RouteCustomer item = toRouteItem(customer);
                                // prefer the caller's pending version of the same customer
                                VisitRoute.RouteCustomer pending = findMatchingItem(items, item);
                                if (pending == null) {
                                    result.add(item);
                                } else {
                                    result.add(pending);
                                }
                            }
                        }
                        final VisitPageView view = getView();
                        if (view != null) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    view.showSchedules(result);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
    }

    /**
     * Returns the first element of items equal to target, or null for an empty list, a null target
     * or no match.
     */
    private VisitRoute.RouteCustomer findMatchingItem(List<VisitRoute.RouteCustomer> items, VisitRoute.RouteCustomer target) {
        if (CollectionUtils.isEmpty(items) || target == null) {
            return null;
        }

        for (VisitRoute.RouteCustomer item : items) {
            if (target.equals(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sends the rows back to the repository and, on success, posts a view refresh. Empty input
     * does nothing and failures are ignored.
     */
    public void saveRouteOrder(final List<VisitRoute.RouteCustomer> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                DualVisitDataApi dataSource = DataSourceFactory.createVisitRepository(getActivity2());
                List<CustomerVisitItem> updateList = new ArrayList<>();
                for (VisitRoute.RouteCustomer item : items) {
                    CustomerVisitItem entity = toCustomerEntity(item);
                    if (entity != null) {
                        updateList.add(entity);
                    }
                }
                dataSource.saveVisitRoutes(updateList, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().refresh();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
    }

    public void showRouteOnMap(List<VisitRoute.RouteCustomer> items) {
        if (CollectionUtils.isEmpty(items)) {
            getView().finishPage();
            return;
        }

        final List<MapMarkerItem> markers = new ArrayList<>();
        List<List<MapMarkerItem>> pathGroups = new ArrayList<>();
        List<MapMarkerItem> segment = null;

        // consecutive located customers form one segment; others break the run
        int index = 1;
        for (VisitRoute.RouteCustomer item : items) {
            // The position must be set before buildMapMarker, which prints it on the marker;
            // unlocated items still use up a number.
            item.position = index;
            if (item.isLocationType()) {
                if (segment == null) {
                    segment = new ArrayList<>();
                }
                MapMarkerItem marker = buildMapMarker(item);
                segment.add(marker);
                markers.add(marker);
            } else {
                if (segment != null) {
                    pathGroups.add(segment);
                }
                segment = null;
            }
            index++;
        }

        // Closes the trailing run, since the loop only ends a run when it reaches an unlocated
        // item.
        if (!CollectionUtils.isEmpty(segment)) {
            pathGroups.add(segment);
        }

        // each segment gets a line; gaps between segments get a separate connecting line
        List<PointQuery> paths = new ArrayList<>();
        MapMarkerItem last = null;
        for (List<MapMarkerItem> group : pathGroups) {
            if (!CollectionUtils.isEmpty(group)) {
                // Connector from the previous segment's last marker to this segment's first,
                // flagged to include hidden points.
                if (last != null) {
                    List<MapMarkerItem> pair = new ArrayList<>();
                    pair.add(last);
                    pair.add(group.get(0));
                    paths.add(new PointQuery().setLimit(mainColor).setRadius(DensityUtils.dp2px(getActivity2(), 2)).setPoints(pair).setIncludeHidden(true));
                }

                // A single-marker segment gets no line of its own.
                if (CollectionUtils.size(group) > 1) {
                    paths.add(new PointQuery().setLimit(mainColor).setRadius(DensityUtils.dp2px(getActivity2(), 2)).setPoints(group));
                }
                last = group.get(group.size() - 1);
            }
        }

        // uploadRouteOrder then saves the matching cached entities in this item order.
        getView().showMarkers(paths, markers);
        uploadRouteOrder(items);
    }

    /**
     * Marker coordinates are passed longitude first. Items the view can delete get the larger
     * badge. Under TIME sort all-day items are not linked; in every other mode each marker is
     * linked. The item itself becomes the marker's tag.
     */
    public MapMarkerItem<VisitRoute.RouteCustomer> buildMapMarker(VisitRoute.RouteCustomer item) {
        MapMarkerItem<VisitRoute.RouteCustomer> marker = new MapMarkerItem<>(item.longitude, item.latitude, item.customerName, null, 100);
        TextView markerView;
        if (getView().canDelete(item)) {
            markerView = createLargeMarkerView();
        } else {
            markerView = createSmallMarkerView();
        }
        markerView.setText(Integer.toString(item.position));
        marker.setResView(markerView);
        marker.setTag(item);
        if (getView().getVisit() == VisitSortType.TIME) {
            marker.setLinked(!item.isAllDay());
        } else {
            marker.setLinked(true);
        }
        return marker;
    }

    /**
     * Unlike buildRouteItems, this sets the time range whatever the sort mode and takes address
     * type from getCustomerType.
     */
    private VisitRoute.RouteCustomer toRouteItem(CustomerVisitItem customer) {
        VisitRoute.RouteCustomer item = new VisitRoute.RouteCustomer();
        item.customerCode = customer.getCustomerCode();
        item.customerName = customer.getCustomerName();
        item.customerNamePy = customer.getCustomerContact();
        item.location = customer.getCustomerLevel();
        item.addressType = customer.getCustomerType();

        MapPoint p = GeoCoordinateUtil.wgs84ToGcj02(customer.getLatitude(), customer.getLongitude());
        item.latitude = p.getLatitude();
        item.longitude = p.getLongitude();
        item.setTimeRange(customer.getStartTime(), customer.getEndTime());
        if ("1".equals(customer.getAllDay())) {
            item.setAllDayToday();
        }
        return item;
    }

    /**
     * Finds the cached entity with the same customer code, copies the item's all-day flag (as a
     * string) and its times onto it, and returns that same cached object. Returns null when the
     * cache is empty or no code matches. Synchronized because it reads and mutates the shared
     * cache.
     */
    private synchronized CustomerVisitItem toCustomerEntity(VisitRoute.RouteCustomer item) {
        if (CollectionUtils.isEmpty(customers)) {
            return null;
        }

        for (CustomerVisitItem customer : customers) {
            if (customer.getCustomerCode().equals(item.customerCode)) {
                customer.setAllDay(item.getAllDay() + "");
                customer.setStartTime(item.getStartTime());
                customer.setEndTime(item.getEndTime());
                return customer;
            }
        }

        return null;
    }

    /**
     * Small numbered badge: 10dp white text, 3dp top padding, 21 by 24 dp, on the small
     * background.
     */
    public TextView createSmallMarkerView() {
        TextView textView = new TextView(getActivity2());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, DensityUtils.dp2px(getActivity2(), 3), 0, 0);
        textView.setTextColor(whiteColor);
        textView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(21), dpToPx(24)));
        textView.setBackgroundResource(R.drawable.position_number_small);
        return textView;
    }

    /**
     * Large badge for deletable items: 12dp white text, 4dp top padding, 28 by 32 dp, on the large
     * background.
     */
    public TextView createLargeMarkerView() {
        TextView textView = new TextView(getActivity2());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, DensityUtils.dp2px(getActivity2(), 4), 0, 0);
        textView.setTextColor(whiteColor);
        textView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(28), dpToPx(32)));
        textView.setBackgroundResource(R.drawable.position_number_large);
        return textView;
    }

    /**
     * Delegates to DensityUtils.dp2px with the base presenter's activity.
     */
    private int dpToPx(float dp) {
        return DensityUtils.dp2px(getActivity2(), dp);
    }
}
