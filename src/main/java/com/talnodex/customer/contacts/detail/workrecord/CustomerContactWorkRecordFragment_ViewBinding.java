/*
 * Binds the fragment's list, status view and progress view from its inflated layout by resource
 * id, and clears them on unbind. Each lookup is required, so a missing id or an unexpected view
 * class fails at bind time rather than at first use. unbind must follow construction and may run
 * only once.
 */
package com.talnodex.customer.contacts.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.customer.detail.workrecord.NetStatusView;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class CustomerContactWorkRecordFragment_ViewBinding<T extends CustomerContactWorkRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerContactWorkRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // These three fields must be set before bindViews configures the list and status view, which
    // happens right after binding.
    target.rvWorkRecords = Utils.findRequiredViewAsType(source, R.id.rv_work_records, "field 'rvWorkRecords'", IRecyclerView.class);
    target.netStatusView = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'netStatusView'", NetStatusView.class);
    target.suvWorkProgress = Utils.findRequiredViewAsType(source, R.id.suv_work_progress, "field 'suvWorkProgress'", ServerUpdatingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvWorkRecords = null;
    target.netStatusView = null;
    target.suvWorkProgress = null;

    this.target = null;
  }
}
