/*
 * Finds the fragment's list and status views by id, checking their types, and clears them again on
 * unbind, which may run only once per binding.
 */
package com.talnodex.customer.contacts.detail.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.customer.detail.workrecord.NetStatusView;
import com.talnodex.mgm.R;

public class CustomerContactScheduleFragment_ViewBinding<T extends CustomerContactScheduleFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public CustomerContactScheduleFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws with the field name if the fragment layout lacks either id or holds a different
        // view type there.
        target.rvSchedules = Utils.findRequiredViewAsType(source, R.id.rv_schedules, "field 'rvSchedules'", IRecyclerView.class);
        target.nstStatus = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'nstStatus'", NetStatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvSchedules = null;
        target.nstStatus = null;

        this.target = null;
    }
}
