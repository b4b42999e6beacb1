/*
 * Binds and releases the views of a ScheduleCustomerContactSelectActivity. The constructor looks
 * up eight views in the given source view by id and stores each one, cast to its type, in a field
 * of the target. unbind sets those same fields back to null. The constructor must run on the UI
 * thread, and unbind may be called only once per binding.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ScheduleCustomerContactSelectActivity_ViewBinding<T extends ScheduleCustomerContactSelectActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ScheduleCustomerContactSelectActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from source or the
        // view is of another type, so the layout must contain all eight ids.
        target.topLeftImgBtn = Utils.findRequiredViewAsType(source, R.id.top_left_imgBtn, "field 'topLeftImgBtn'", TextView.class);
        target.topRightImgBtn = Utils.findRequiredViewAsType(source, R.id.top_right_imgBtn, "field 'topRightImgBtn'", TextView.class);
        target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rvCustomerContacts = Utils.findRequiredViewAsType(source, R.id.rv_customer_contacts, "field 'rvCustomerContacts'", RecyclerView.class);
        target.btnSiftConfirm = Utils.findRequiredViewAsType(source, R.id.btn_sift_confirm, "field 'btnSiftConfirm'", Button.class);
        target.rvChoosed = Utils.findRequiredViewAsType(source, R.id.rv_choosed, "field 'rvChoosed'", RecyclerView.class);
        target.llSiftConfirm = Utils.findRequiredViewAsType(source, R.id.ll_sift_confirm, "field 'llSiftConfirm'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topLeftImgBtn = null;
        target.topRightImgBtn = null;
        target.topActivityName = null;
        target.rlTitle = null;
        target.rvCustomerContacts = null;
        target.btnSiftConfirm = null;
        target.rvChoosed = null;
        target.llSiftConfirm = null;

        this.target = null;
    }
}
