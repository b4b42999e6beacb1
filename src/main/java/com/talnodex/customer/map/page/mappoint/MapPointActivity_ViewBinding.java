package com.talnodex.customer.map.page.mappoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.customer.map.abstractmap.MapView;
import com.talnodex.mgm.R;

/**
 * Connects MapPointActivity to its layout: the constructor fills the four view fields and gives
 * six clickable views a DebouncingOnClickListener that forwards to onViewClicked. References to
 * those six views are kept so that unbind can remove their listeners. unbind nulls the activity's
 * fields and this object's references, and it may only be called once per binding.
 */
public class MapPointActivity_ViewBinding<T extends MapPointActivity> implements Unbinder {
    protected T target;

    private View backView;
    private View locationView;
    private View zoomOutView;
    private View zoomInView;
    private View nearbyCustomerView;
    private View navigationView;

    @UiThread
    public MapPointActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        // Every clickable view is stored in its own field so unbind can detach its listener. The
        // debouncing listener drops rapid repeat taps before onViewClicked is reached.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_zoom_out, "method 'onViewClicked'");
        zoomOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_zoom_in, "method 'onViewClicked'");
        zoomInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nearby_customer, "method 'onViewClicked'");
        nearbyCustomerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_navigation, "method 'onViewClicked'");
        navigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields drops the activity's references to its views; any later use of
        // them in the activity would hit null.
        target.tvTitle = null;
        target.mvMap = null;
        target.tvName = null;
        target.tvAddress = null;

        backView.setOnClickListener(null);
        backView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        zoomOutView.setOnClickListener(null);
        zoomOutView = null;
        zoomInView.setOnClickListener(null);
        zoomInView = null;
        nearbyCustomerView.setOnClickListener(null);
        nearbyCustomerView = null;
        navigationView.setOnClickListener(null);
        navigationView = null;

        this.target = null;
    }
}
