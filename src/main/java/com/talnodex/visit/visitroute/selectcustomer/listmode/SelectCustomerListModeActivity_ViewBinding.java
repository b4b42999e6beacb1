/*
 * Binds SelectCustomerListModeActivity's two label fields and four click targets to views found in
 * a source view, and undoes all of this in unbind. Each of the four views gets a
 * DebouncingOnClickListener that forwards to the target's single onClick, which branches on the
 * view id. The views are kept in fields so unbind can clear their listeners, and target is nulled
 * last, so a second unbind throws.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectCustomerListModeActivity_ViewBinding<T extends SelectCustomerListModeActivity> implements Unbinder {
    protected T target;

    private View cancelView;
    private View selectedCustomersView;
    private View confirmView;
    private View mapModeView;

    @UiThread
    public SelectCustomerListModeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted field and method names if the id is missing from
        // the layout; castView likewise checks that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_selected_customers, "field 'tvSelectedCustomers' and method 'onClick'");
        target.tvSelectedCustomers = Utils.castView(view, R.id.tv_selected_customers, "field 'tvSelectedCustomers'", TextView.class);
        selectedCustomersView = view;
        // The debounced listener drops rapid repeat clicks, so one tap does not start two saves in
        // the presenter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cancel and map mode have no field, only a click handler, so only the view reference is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_map_mode, "method 'onClick'");
        mapModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Copying target into a local and checking it makes a second call fail at once, instead of
        // dereferencing views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSelectedCustomers = null;
        target.tvConfirm = null;

        selectedCustomersView.setOnClickListener(null);
        selectedCustomersView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        mapModeView.setOnClickListener(null);
        mapModeView = null;

        this.target = null;
    }
}
