/*
 * Binds the four @BindView text fields of ScheduleQuickOperationActivity to views found in the
 * source view, and clears them again. The constructor fails if an id is missing or its view is not
 * a TextView.
 */
package com.talnodex.quickoperation.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ScheduleQuickOperationActivity_ViewBinding<T extends ScheduleQuickOperationActivity> implements Unbinder {

    protected T target;

    @UiThread
    public ScheduleQuickOperationActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
        target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvJixue = Utils.findRequiredViewAsType(source, R.id.tv_jixue, "field 'tvJixue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind can run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvDay = null;
        target.tvWeek = null;
        target.tvDate = null;
        target.tvJixue = null;

        this.target = null;
    }
}
