/*
 * Fills a NearbyCustomerViewHolder's five view fields from its item view, with one required lookup
 * per id, and clears them again on unbind. An item layout that lacks any of the five ids makes the
 * lookup throw while the holder is being built. After unbind, target is null and a later unbind
 * throws.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class NearbyCustomerAdapter$NearbyCustomerViewHolder_ViewBinding<T extends NearbyCustomerAdapter.NearbyCustomerViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NearbyCustomerAdapter$NearbyCustomerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in this order, and the first missing id stops binding with an exception that
    // names its field.
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tv_followers, "field 'tvFollowers'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the holder's fields are cleared; the views themselves stay attached to the item view.
    target.llRootView = null;
    target.tvCustomerName = null;
    target.tvAddress = null;
    target.tvFollowers = null;
    target.tvDistance = null;

    this.target = null;
  }
}
