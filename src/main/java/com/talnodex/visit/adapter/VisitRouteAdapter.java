/*
 * Shows visit routes in a list. Each row gets the route name with its customer count, a map
 * picture loaded through GlideHelper, the member names, and a detail icon that opens
 * VisitRouteDetailListModeActivity for that route. setRoutes clears the items when asked, then
 * adds routes one at a time, skipping any with an invalid id or an id already listed, and
 * refreshes once at the end. detailMode decides whether the detail icon or the customer count view
 * is visible.
 */
package com.talnodex.visit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.StringUtils;
import com.talnodex.visit.activity.VisitRouteDetailListModeActivity;
import com.talnodex.visit.entity.VisitRoute2;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程路线图list adapter
 */
public class VisitRouteAdapter extends BaseListAdapter<VisitRoute2> {

    /**
     * Fixed for the adapter's lifetime: true shows the detail icon and hides the customer count
     * view, false does the reverse.
     */
    private final boolean detailMode;

    public VisitRouteAdapter(Context context, List<VisitRoute2> data, int layoutId, boolean detailMode) {
        super(context, data, layoutId);
        this.detailMode = detailMode;
    }

    @Override
    public void convert(ViewHolder holder, final VisitRoute2 route) {
        // customerArray is read without a null check, so every bound route needs one.
        int customerCount = route.customerArray.size();
        holder.setText(R.id.route_item_name, route.name + " ( " + customerCount + "家" + " )");
        final ImageView mapView = (ImageView) holder.getView(R.id.route_item_map);
        GlideHelper.with(context).load(route.picURL)
                .placeholder(R.drawable.defaultimg)
                .centerCrop()
                .into(mapView);
        List<String> names = new ArrayList<>();
        if (route.employeeArray != null) {
            for (VisitRoute2.RouteMember e : route.employeeArray) {
                names.add(e.name);
            }
        }
        // More than three names are cut to the first two plus the total, e.g. five members give
        // "A,B等5人"; three or fewer are joined in full.
        if (names.size() > 3) {
            holder.setText(R.id.route_item_employee, names.get(0) + "," + names.get(1) + "等" + names.size() + "人");
        } else {
            holder.setText(R.id.route_item_employee, StringUtils.join(names));
        }
        holder.setVisible(R.id.route_item_detail_icon, detailMode);
        holder.setVisible(R.id.route_item_customer_count, !detailMode);
        holder.setVisible(R.id.route_item_vertical_split, false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The context is cast to Activity, so this adapter must be built with an Activity.
                VisitRouteDetailListModeActivity.start((Activity) context, 1, route.id);
            }
        };
        // Only the detail icon gets this listener, and that icon is hidden when detailMode is
        // false.
        holder.setOnClickListener(R.id.route_item_detail_icon, listener);
    }

    private void addRoute(VisitRoute2 route) {
        if (!route.isIdValid()) {
            return;
        }
        boolean exist = false;
        // A linear scan by id, so n added routes cost O(n²) comparisons, and the first route with
        // a given id is the one kept.
        for (VisitRoute2 temp : items) {
            if (temp.id.equals(route.id)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            items.add(route);
        }
    }

    public void setRoutes(List<VisitRoute2> routes, boolean reset) {
        if (reset) {
            // Without reset, new routes are merged into the current items, and an existing route
            // with the same id keeps its old data.
            items.clear();
        }
        for (VisitRoute2 route : routes) {
            addRoute(route);
        }
        // One refresh for the whole batch rather than one per added route.
        notifyDataSetChanged();
    }

}
