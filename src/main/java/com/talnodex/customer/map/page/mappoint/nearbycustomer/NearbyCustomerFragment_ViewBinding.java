/*
 * Looks up NearbyCustomerFragment's list, empty-state container and server-state view under the
 * fragment's root view and assigns them to its fields. unbind sets the fields back to null and
 * clears target, so a second unbind throws. Each lookup is required, so the fragment layout must
 * contain all three ids.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class NearbyCustomerFragment_ViewBinding<T extends NearbyCustomerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NearbyCustomerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in this order, and the first missing id stops binding with an exception that
    // names the field.
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rv_customers, "field 'rvCustomers'", IRecyclerView.class);
    target.llEmptyContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'llEmptyContainer'", LinearLayout.class);
    target.suvServerState = Utils.findRequiredViewAsType(source, R.id.suv_server_state, "field 'suvServerState'", ServerUpdatingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvCustomers = null;
    target.llEmptyContainer = null;
    target.suvServerState = null;

    this.target = null;
  }
}
