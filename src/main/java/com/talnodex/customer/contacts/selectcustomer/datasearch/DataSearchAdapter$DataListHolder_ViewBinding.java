/*
 * Connects a DataListHolder to its row views for ButterKnife. The constructor finds the name text
 * view and the root layout in the given row view and stores them in the holder's fields. unbind
 * sets those fields back to null, so the holder no longer refers to the views.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class DataSearchAdapter$DataListHolder_ViewBinding<T extends DataSearchAdapter.DataListHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DataSearchAdapter$DataListHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.llRootView = null;

    this.target = null;
  }
}
