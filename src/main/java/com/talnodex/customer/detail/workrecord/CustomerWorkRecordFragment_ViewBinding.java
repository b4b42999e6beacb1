/*
 * Looks up the fragment's list, status view, empty view and server-updating view in its root
 * layout, and nulls them on unbind. ButterKnife.bind(this, view) in initViews runs this
 * constructor.
 */
package com.talnodex.customer.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class CustomerWorkRecordFragment_ViewBinding<T extends CustomerWorkRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerWorkRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the fragment layout or holds
    // another type, so initViews fails at bind time rather than later.
    target.rvWorkRecords = Utils.findRequiredViewAsType(source, R.id.rv_work_records, "field 'rvWorkRecords'", IRecyclerView.class);
    target.netStatusView = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'netStatusView'", NetStatusView.class);
    target.ll_empty_view = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'll_empty_view'", LinearLayout.class);
    target.suvWorkProgress = Utils.findRequiredViewAsType(source, R.id.suv_work_progress, "field 'suvWorkProgress'", ServerUpdatingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvWorkRecords = null;
    target.netStatusView = null;
    target.ll_empty_view = null;
    target.suvWorkProgress = null;

    // target is cleared last, so the fragment is no longer held by this binding.
    this.target = null;
  }
}
