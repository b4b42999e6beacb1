/*
 * Binds the single filter icon of WorkProgressViewHolder by resource id and nulls it on unbind.
 * The required lookup fails at bind time if the id or its ImageView type does not match.
 */
package com.talnodex.customer.contacts.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerContactWorkRecordFragment$WorkProgressViewHolder_ViewBinding<T extends CustomerContactWorkRecordFragment.WorkProgressViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerContactWorkRecordFragment$WorkProgressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing twice throws, because the first unbind leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFilter = null;

    this.target = null;
  }
}
